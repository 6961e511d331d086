/*
 * Binds a list of Printer records to compact list rows. Callers replace or extend the list through
 * three mutators, and each one calls notifyDataSetChanged so the list redraws. getView inflates a
 * row once and caches its child views in a ViewHolder stored as the view's tag. On every bind it
 * then restyles the row's status badge, IP, name, type, brand, paper width, purpose label and
 * operation view from the Printer at that position.
 */
package com.king.stone.printer.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.constraint.Barrier;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.print.Printer;
import com.dh.library.printer.presenter.PrinterPImpl;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.ListViewForScrollView;
import com.king.stone.printer.R;

import java.util.ArrayList;
import java.util.List;

public class PrinterBriefAdapter extends BaseAdapter {

    /**
     * Backing list. setPrinters keeps the caller's own list object, so later addPrinters or
     * addNewPrinters calls change that same caller-owned list.
     */
    private List<Printer> printers = new ArrayList<>();
    private boolean is58MMSelfPrinter = false;

    public void setPrinters(List<Printer> printers) {
        this.printers = printers;
        notifyDataSetChanged();
    }

    public void addPrinters(List<Printer> printers) {
        this.printers.addAll(printers);
        notifyDataSetChanged();
    }

    public void addNewPrinters(List<Printer> printers) {
        this.printers.clear();
        this.printers.addAll(printers);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list passed to setPrinters reads as zero rows here.
        return printers == null ? 0 : printers.size();
    }

    @Override
    public Printer getItem(int position) {
        return printers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Context context = parent.getContext();
        // Inflation and the findViewById lookups run only for a new row; a recycled row reuses the
        // holder cached in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.kss_printer_score_list_item_printer_brief, parent, false);

            holder.ivPrinterBrief = convertView.findViewById(R.id.ivPrinterBrief);
            holder.tvPrinterBriefStatus = convertView.findViewById(R.id.tvPrinterBriefStatus);

            holder.tvPrinterBriefIPTitle = convertView.findViewById(R.id.tvPrinterBriefIPTitle);
            holder.tvPrinterBriefIP = convertView.findViewById(R.id.tvPrinterBriefIP);

            holder.tvPrinterBriefName = convertView.findViewById(R.id.tvPrinterBriefName);

            holder.tvPrinterBriefType = convertView.findViewById(R.id.tvPrinterBriefType);
            holder.tvPrinterBriefBrand = convertView.findViewById(R.id.tvPrinterBriefBrand);
            holder.tvPrinterBriefPaperWidth = convertView.findViewById(R.id.tvPrinterBriefPaperWidth);
            holder.tvPrinterBriefPurposeUse = convertView.findViewById(R.id.tvPrinterBriefPurposeUse);

            holder.tvPrinterBriefOperation = convertView.findViewById(R.id.tvPrinterBriefOperation);

            holder.barrierPrinterBrief = convertView.findViewById(R.id.barrierPrinterBrief);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // While the parent ListViewForScrollView reports it is measuring, the row is returned
        // unbound, so no data is applied during that pass.
        if (parent instanceof ListViewForScrollView && ((ListViewForScrollView) parent).isMeasure()) {
            return convertView;
        }
        Printer printer = getItem(position);
        if (!EmptyUtils.isEmpty(printer)) {
            // A connectStatus of 0 picks the red background and, depending on whether cloudType is
            // 1, one of two not-connected labels. Any other value picks the green background and
            // the matching connected label.
            if (printer.connectStatus == 0/*0: 未连接*/) {
                holder.tvPrinterBriefStatus.setBackground(context.getResources().getDrawable(R.drawable.shape_light_red_ra5_bt));
                holder.tvPrinterBriefStatus.setText(printer.cloudType == 1 ? "离线" : "已断开");
            } else {
                holder.tvPrinterBriefStatus.setBackground(context.getResources().getDrawable(R.drawable.shape_blue_green_ra5_bt_nor));
                holder.tvPrinterBriefStatus.setText(printer.cloudType == 1 ? "在线" : "连接中");
            }

            // When cloudType is 1, both IP views become INVISIBLE rather than GONE, so they keep
            // their space and the row layout does not shift.
            holder.tvPrinterBriefIPTitle.setVisibility(printer.cloudType == 1 ? View.INVISIBLE : View.VISIBLE);
            holder.tvPrinterBriefIP.setVisibility(printer.cloudType == 1 ? View.INVISIBLE : View.VISIBLE);
            holder.tvPrinterBriefIP.setText(StringUtil.getValueDefaultAcross(printer.ipAddr));
            holder.tvPrinterBriefName.setText(StringUtil.getValue(printer.name));

            holder.tvPrinterBriefType.setText(PrinterPImpl.getTypeName(printer.cloudType));

            holder.tvPrinterBriefBrand.setText(String.format("/%s", PrinterPImpl.getPrintTypeStr(context, printer.printType)));
            // The width is shown after a slash with an mm suffix; for example, a pageWidth of 58
            // renders as "/58mm".
            holder.tvPrinterBriefPaperWidth.setText(String.format("/%smm", StringUtil.getValue(Integer.valueOf(printer.pageWidth))));
            // A purpose that is empty after trimming, such as "  ", takes the warning style. Each
            // branch sets text, icon, padding and background, so a recycled row never keeps the
            // other branch's styling.
            if (StringUtil.getValue(printer.prnName).trim().isEmpty()) {
                holder.tvPrinterBriefPurposeUse.setText("未配置用途");
                Drawable warnIcon = context.getResources().getDrawable(R.drawable.kss_printer_score_printer_warn_tip);
                // setCompoundDrawables needs bounds already set on the drawable, so the icon is
                // sized to its minimum width and height first.
                warnIcon.setBounds(0, 0, warnIcon.getMinimumWidth(), warnIcon.getMinimumHeight());
                holder.tvPrinterBriefPurposeUse.setCompoundDrawables(warnIcon, null, null, null);
                holder.tvPrinterBriefPurposeUse.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.dp_10));
                holder.tvPrinterBriefPurposeUse.setBackground(context.getResources().getDrawable(R.drawable.shape_yellow_ra5_bt_light_bg));
            } else {
                holder.tvPrinterBriefPurposeUse.setText(StringUtil.getValue(printer.prnName));
                holder.tvPrinterBriefPurposeUse.setCompoundDrawables(null, null, null, null);
                holder.tvPrinterBriefPurposeUse.setCompoundDrawablePadding(0);
                holder.tvPrinterBriefPurposeUse.setBackground(null);
            }

            // The operation view is hidden only for a cloudType of -1 and stays visible for every
            // other value.
            holder.tvPrinterBriefOperation.setVisibility(printer.cloudType == -1 ? View.INVISIBLE : View.VISIBLE);

        }

        return convertView;
    }

    public static class ViewHolder {
        ImageView ivPrinterBrief;
        TextView tvPrinterBriefStatus;
        TextView tvPrinterBriefIPTitle;
        TextView tvPrinterBriefIP;
        TextView tvPrinterBriefName;
        TextView tvPrinterBriefType;
        TextView tvPrinterBriefBrand;
        TextView tvPrinterBriefPaperWidth;
        TextView tvPrinterBriefPurposeUse;
        TextView tvPrinterBriefOperation;

        Barrier barrierPrinterBrief;
    }

}
