/*
 * Base class for tool fragments: when attached, it keeps the host activity in hostCallback if that
 * activity implements HostCallback, and otherwise leaves the field null.
 */
package cn.jalderia.logopro.base;

import android.content.Context;

import cn.jalderia.baselibrary.base.BaseLazyFragt;

import callback.HostCallback;

public abstract class BaseToolFt extends BaseLazyFragt {
    public HostCallback hostCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof HostCallback) {
            hostCallback = (HostCallback) getActivity();
        }
    }
}
