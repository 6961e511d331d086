/*
 * Inflates a frame holding a TreeView whose parent rows are supplier categories and whose child
 * rows are suppliers, both supplied to a TreeViewAdapter. The tree starts hidden because the lists
 * begin empty. It is shown, with a header view and a click listener, once setSupplierData passes
 * non-empty lists to the adapter. A tap on a child supplier goes to the registered
 * OnSupplierListEventListener.
 */
package com.king.stone.supplier.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.widget.TreeView;
import com.king.stone.supplier.R;
import com.king.stone.supplier.adapter.TreeViewAdapter;
import com.king.stone.supplier.entity.Supplier;

import java.util.ArrayList;

public class SupplierListLayout extends FrameLayout {
    /**
     * These lists start empty, so the adapter built in viewInit first gets empty lists and the
     * tree starts hidden; setSupplierData later replaces both references.
     */
    private ArrayList<String> supplierSorts = new ArrayList<>();
    private ArrayList<ArrayList<Supplier>> supSortSuppliers = new ArrayList<>();

    private TreeView treeVSupplierList;
    private TreeViewAdapter treeViewAdapter;

    private OnSupplierListEventListener supplierListEventListener;

    public interface OnSupplierListEventListener {
        void showSupplierReceivingOrderList(Supplier supplier);
    }

    public void setSupplierListEventListener(OnSupplierListEventListener mSupplierListEventListener) {
        this.supplierListEventListener = mSupplierListEventListener;
    }

    public SupplierListLayout(Context context) {
        super(context);
        init(context);
    }

    public SupplierListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SupplierListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ksc_sup_score_supplier_list_layout, this, true);
        viewInit(context);
    }

    private void viewInit(Context context) {
        treeVSupplierList = (TreeView) findViewById(R.id.treeVSupplierList);

        // The adapter is created before the visibility check so that setSupplierData always has an
        // adapter to feed, even while the tree is hidden.
        treeViewAdapter = new TreeViewAdapter(context, treeVSupplierList, supplierSorts, supSortSuppliers);
        if (supplierSorts.isEmpty() || supSortSuppliers.isEmpty()) {
            treeVSupplierList.setVisibility(GONE);
        } else {
            showTreeList(context);
        }
    }

    private void showTreeList(Context context) {
        // Each call inflates and sets a new header view, installs a new click listener and
        // attaches the adapter again.
        if (treeVSupplierList == null || context == null) return;

        treeVSupplierList.setVisibility(VISIBLE);

        //设置列表头
        View headView = LayoutInflater.from(context).inflate(R.layout.ksc_sup_score_supplier_list_head_view, treeVSupplierList, false);
        treeVSupplierList.setHeaderView(headView);
        //设置点击事件
        treeViewAdapter.setTreeViewEventListener(new TreeViewAdapter.OnTreeViewEventListener() {
            @Override
            public void onChildItemClick(Supplier supplier) {
                // Taps are ignored while the stored supplier lists are empty or the supplier is
                // null; with no outer listener set, the tap is dropped.
                if (EmptyUtils.isEmpty(supSortSuppliers) || supplier == null) return;
                if (supplierListEventListener != null) {
                    supplierListEventListener.showSupplierReceivingOrderList(supplier);
                }
            }
        });

        treeVSupplierList.setAdapter(treeViewAdapter);
    }

    /**
     * 替换数据源
     *
     * @param supplierSorts    父节点（供应商类别）
     * @param supSortSuppliers 子节点（供应商）
     */
    public void setSupplierData(ArrayList<String> supplierSorts, ArrayList<ArrayList<Supplier>> supSortSuppliers) {
        // Null or empty input is ignored and leaves the current data and visibility unchanged, so
        // passing empty lists cannot clear the tree.
        if (treeViewAdapter == null || EmptyUtils.isEmpty(supplierSorts) || EmptyUtils.isEmpty(supSortSuppliers))
            return;

        // The fields keep the caller's own lists; the click guard checks the stored one.
        this.supplierSorts = supplierSorts;
        this.supSortSuppliers = supSortSuppliers;

        treeViewAdapter.addNewSupplierData(supplierSorts, supSortSuppliers);
        if (treeVSupplierList != null) {
            // The tree starts as GONE, and showTreeList makes it visible.
            showTreeList(treeVSupplierList.getContext());
        }
    }
}
