/*
 * Fills the user page rows with a title and an optional brief status text, hiding the status when
 * the brief is empty.
 */
package cn.jalderia.logopro.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.jalderia.baselibrary.baseRecyclerview.BaseQuickAdapter;
import cn.jalderia.baselibrary.baseRecyclerview.BaseViewHolder;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.bean.UserTabBean;

import java.util.List;

public class UserAdapter extends BaseQuickAdapter<UserTabBean, BaseViewHolder> {

    public UserAdapter(@Nullable List<UserTabBean> data) {
        super(R.layout.item_user_view, data);
    }

    @Override
    public void convert(BaseViewHolder holder, UserTabBean item) {

        // The divider line is shown only from adapter position 2 onward, so the rows at positions
        // 0 and 1 have none.
        holder.setVisible(R.id.line,holder.getAdapterPosition()>1);

        holder.setText(R.id.title, item.getTitle());
        if (TextUtils.isEmpty(item.getBrief())) {
            holder.setGone(R.id.status, false);
        } else {
            holder.setGone(R.id.status, true);
            holder.setText(R.id.status, item.getBrief());
        }
    }

}
