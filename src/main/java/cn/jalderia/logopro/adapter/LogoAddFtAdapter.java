package cn.jalderia.logopro.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.jalderia.baselibrary.baseRecyclerview.BaseQuickAdapter;
import cn.jalderia.baselibrary.baseRecyclerview.BaseViewHolder;
import cn.jalderia.baselibrary.utils.LoginUtils;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.bean.LogoEditAddBean;

import java.util.List;

import image.ImageLoadUtils;

/**
 * Items whose previews load from a resource id, each with a title.
 */
public class LogoAddFtAdapter extends BaseQuickAdapter<LogoEditAddBean, BaseViewHolder> {
    public LogoAddFtAdapter(@Nullable List<LogoEditAddBean> data) {
        super(R.layout.item_edit_add_logo, data);
    }

    @Override
    public void A(BaseViewHolder helper, LogoEditAddBean item) {
        helper.N(R.id.vTitle, item.getTitle());
        ImageView ftImage = helper.k(R.id.vIcon);
        // As elsewhere, the Pro tag shows only for paid items (is_free == 0) and non-VIP users.
        helper.t(R.id.vProTag,(item.getIs_free()==0&&!LoginUtils.isVip()));
        ImageLoadUtils.getInstance().loadResource(x,ftImage,item.getSourceID());
        helper.c(R.id.viewBg);

    }
}
