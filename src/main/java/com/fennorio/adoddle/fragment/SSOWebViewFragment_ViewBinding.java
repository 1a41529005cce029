/*
 * Sets the fragment's wvSSO field to the view with id wvSSO under the given root, and fails if
 * that view is missing or is not a WebView. unbind sets the field to null and throws if it is
 * called a second time.
 */
package com.fennorio.adoddle.fragment;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennorio.adoddle.R;

public class SSOWebViewFragment_ViewBinding implements Unbinder {
  private SSOWebViewFragment target;

  public SSOWebViewFragment_ViewBinding(SSOWebViewFragment target, View source) {
    this.target = target;

    target.wvSSO = Utils.findRequiredViewAsType(source, R.id.wvSSO, "field 'wvSSO'", WebView.class);
  }

  @Override
  public void unbind() {
    SSOWebViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wvSSO = null;
  }
}
