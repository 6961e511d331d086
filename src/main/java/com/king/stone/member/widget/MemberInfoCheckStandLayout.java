/*
 * Shows the member attached to a checkout in a small panel (avatar, masked phone and balance) and
 * forwards taps to an OnMemberInfoCheckStandEventListener. Every constructor inflates the same
 * layout through init, so the child view fields are set before any other method runs.
 * setMemberCheckStandInfo fills or blanks the panel and keeps the member in currentMember, while
 * onClick routes avatar or info taps to showMember and the search icon to searchMember.
 */
package com.king.stone.member.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.king.stone.member.R;
import com.king.stone.member.entity.Member;

/************************************************
 * FEATURE:收银结算会员信息
 * ==============================================
 ************************************************/

public class MemberInfoCheckStandLayout extends RelativeLayout implements View.OnClickListener {

    private ImageView memberCheckStandHead;
    private LinearLayout memberCheckStandInfo;
    private TextView memberCheckStandPhone;
    private TextView memberCheckStandBalance;
    private ImageView memberCheckStandSearch;

    /**
     * Last member passed to setMemberCheckStandInfo, or null when the panel is blank.
     */
    private Member currentMember;

    /**
     * Optional; each click path checks it for null, so taps made before a listener is set are
     * ignored.
     */
    private OnMemberInfoCheckStandEventListener onMemberInfoCheckStandEventListener;

    public interface OnMemberInfoCheckStandEventListener {
        void showMember();

        void searchMember();
    }


    public MemberInfoCheckStandLayout(Context context) {
        super(context);
        init(context);
    }

    public MemberInfoCheckStandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MemberInfoCheckStandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public void setOnMemberInfoCheckStandEventListener(OnMemberInfoCheckStandEventListener onMemberInfoCheckStandEventListener) {
        this.onMemberInfoCheckStandEventListener = onMemberInfoCheckStandEventListener;
    }

    /**
     * Passing null clears the current member, disables the avatar so it stops delivering clicks,
     * and hides the info block with INVISIBLE, which keeps its space in the layout. For a non-null
     * member, a null field leaves its view showing the previous value, except balance, which falls
     * back to the num0 string.
     */
    public void setMemberCheckStandInfo(Member member) {
        if (member == null) {
            currentMember = null;
            memberCheckStandHead.setEnabled(false);
            memberCheckStandInfo.setVisibility(View.INVISIBLE);
        } else {
            currentMember = member;
            memberCheckStandHead.setEnabled(true);
            memberCheckStandInfo.setVisibility(View.VISIBLE);
            // With no image URL no load is started, so the avatar keeps whatever it last showed.
            // Disk caching is off, so each call fetches the image again, and the same default
            // drawable covers both loading and failure.
            if (currentMember.member_img_url != null) {
                Glide.with(getContext())
                        .load(currentMember.member_img_url)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.ksc_m_score_checkstand_member_img_default)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .error(R.drawable.ksc_m_score_checkstand_member_img_default)
                                .fitCenter())
                        .into(memberCheckStandHead);
            }
            if (currentMember.mobile != null) {
                String phone = currentMember.mobile.trim();
                // Numbers shorter than ten characters after trimming are shown unmasked. For an
                // 11-character "12345678901", the first three characters "123" and everything from
                // index 7, "8901", surround the secrecy string. A trimmed length of exactly 10
                // keeps three trailing characters.
                if(phone.length()>=10){
                    // mask the middle digits (positions 3 to 6)
                    phone = phone.substring(0, 3) + getContext().getString(R.string.ksc_m_score_phone_secrecy) + phone.substring(7);
                }
                memberCheckStandPhone.setText(phone);
            }
            if (currentMember.balance != null) {
                memberCheckStandBalance.setText(currentMember.balance);
            } else {
                memberCheckStandBalance.setText(getContext().getString(R.string.num0));
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The avatar and the info block lead to the same showMember action.
        if (id == R.id.memberCheckStandHead || id == R.id.memberCheckStandInfo) {
            if (onMemberInfoCheckStandEventListener != null) {
                onMemberInfoCheckStandEventListener.showMember();
            }
        } else if (id == R.id.memberCheckStandSearch) {
            if (onMemberInfoCheckStandEventListener != null) {
                onMemberInfoCheckStandEventListener.searchMember();
            }
        }
    }


    /**
     * Inflating with attachToRoot true makes the layout's views children of this RelativeLayout,
     * which is why findViewById on this view finds them.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ksc_m_score_member_info, this, true);

        memberCheckStandHead = findViewById(R.id.memberCheckStandHead);
        memberCheckStandInfo = findViewById(R.id.memberCheckStandInfo);
        memberCheckStandPhone = findViewById(R.id.memberCheckStandPhone);
        memberCheckStandBalance = findViewById(R.id.memberCheckStandBalance);
        memberCheckStandSearch = findViewById(R.id.memberCheckStandSearch);

        memberCheckStandHead.setOnClickListener(this);
        memberCheckStandInfo.setOnClickListener(this);
        memberCheckStandSearch.setOnClickListener(this);
    }


}
