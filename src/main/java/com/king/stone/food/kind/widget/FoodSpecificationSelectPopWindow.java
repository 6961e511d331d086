/*
 * Shows a centered popup in which the user picks one specification unit from a tag list and
 * confirms it. The constructor inflates the layout and wires the click handling. It then builds an
 * inner CustomPopWindow sized from dimension resources and shows it at once over the activity's
 * decor view. setSpecMenuUnits fills the tag layout and preselects the first entry. Confirming
 * dismisses the popup and passes the selected index set to the registered OnFoodSpecAffirmClick,
 * and the context must be an AppCompatActivity because of the cast used to reach the decor view.
 */
package com.king.stone.food.kind.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.library.widget.CustomPopWindow;
import com.king.stone.food.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Set;

public class FoodSpecificationSelectPopWindow extends CustomPopWindow {

    private ImageView imgTableCleanAffirmClose;
    private TextView tvTableCleanAffirmCancel, tvTableCleanAffirmEnter;
    private TagFlowLayout tflMenuUnits;
    private TagAdapter<String> unitsAdapter = null;


    private CustomPopWindow popWindow;
    private ArrayList<String> units = new ArrayList<>();

    public FoodSpecificationSelectPopWindow(Context context) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.kss_food_score_pop_food_spec_select, null);
        handleLogic(view);
        // The window is already showing when the constructor returns, so setSpecMenuUnits and
        // setOnFoodSpecAffirmClick run afterwards against the same inflated views and listener
        // field.
        popWindow = new PopupWindowBuilder(context)
                .setView(view)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_600), context.getResources().getDimensionPixelOffset(R.dimen.dp_400))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(),
                        Gravity.CENTER, 0, 0);
    }

    private OnFoodSpecAffirmClick onFoodSpecAffirmClick;

    public void setOnFoodSpecAffirmClick(OnFoodSpecAffirmClick onFoodSpecAffirmClick) {
        this.onFoodSpecAffirmClick = onFoodSpecAffirmClick;
    }

    private void handleLogic(final View contentView) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Confirm dismisses first and then reports the tag layout's selected positions,
                // which hold at most one index because the max select count is 1; nothing is
                // reported if no listener is set.
                if (id == R.id.tvTableCleanAffirmEnter) {
                    dismiss();
                    if (onFoodSpecAffirmClick != null && tflMenuUnits != null) {
                        onFoodSpecAffirmClick.menuSpecAffirmClick(tflMenuUnits.getSelectedList());
                    }
                } else if (id == R.id.tvTableCleanAffirmCancel || id == R.id.imgTableCleanAffirmClose) {
                    dismiss();
                }
            }
        };
        imgTableCleanAffirmClose = contentView.findViewById(R.id.imgTableCleanAffirmClose);
        tvTableCleanAffirmEnter = contentView.findViewById(R.id.tvTableCleanAffirmEnter);
        tvTableCleanAffirmCancel = contentView.findViewById(R.id.tvTableCleanAffirmCancel);
        tflMenuUnits = contentView.findViewById(R.id.tflMenuUnits);

        imgTableCleanAffirmClose.setOnClickListener(onClickListener);
        tvTableCleanAffirmEnter.setOnClickListener(onClickListener);
        tvTableCleanAffirmCancel.setOnClickListener(onClickListener);
    }

    /**
     * The adapter is created once over the units field and reused on later calls, so refilling
     * units in place is what replaces its data; menuUnits must not be null, since addAll would
     * throw.
     */
    public void setSpecMenuUnits(ArrayList<String> menuUnits) {
        if (this.tflMenuUnits != null) {
            this.units.clear();
            this.units.addAll(menuUnits);
            tflMenuUnits.setMaxSelectCount(1);
            if (unitsAdapter == null) {
                unitsAdapter =  new TagAdapter<String>(units) {
                    @Override
                    public View getView(FlowLayout parent, int position, String unit) {
                        TextView tv = (TextView) LayoutInflater.from(tflMenuUnits.getContext()).inflate(R.layout.kss_food_score_list_item_menu_unit,
                                tflMenuUnits, false);
                        tv.setText(unit);
                        return tv;
                    }
                };
            }

            tflMenuUnits.setAdapter(unitsAdapter);
            // Preselects index 0, so confirming without tapping a tag reports the first unit.
            unitsAdapter.setSelectedList(0);
        }
    }

    /**
     * After dismiss has set popWindow to null this does nothing, so a dismissed instance cannot be
     * shown again.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(),
                    Gravity.CENTER, 0, 0);
        }

    }

    /**
     * Dismisses both this window and the inner window that is actually displayed, then drops the
     * inner reference so a second dismiss skips it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }


    /**
     * Receives positions within the list last passed to setSpecMenuUnits.
     */
    public interface OnFoodSpecAffirmClick {
        void menuSpecAffirmClick(Set<Integer> selectedIndexes);
    }
}
