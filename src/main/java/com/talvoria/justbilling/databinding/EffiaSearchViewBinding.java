/*
 * Holds typed references to the search text field and its clear and mic icons from the
 * effia_search_view layout, and offers static ways to obtain them. The inflate overloads without a
 * component argument pass DataBindingUtil's default component to the deprecated overloads. Those
 * overloads inflate the layout through ViewDataBinding.inflateInternal. bind wraps a view tree
 * that was already inflated.
 */
package com.talvoria.justbilling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;

public abstract class EffiaSearchViewBinding extends ViewDataBinding {
  @NonNull
  public final EditText etSearchView;

  @NonNull
  public final ImageView imgClear;

  @NonNull
  public final ImageView imgMic;

  /**
   * A concrete subclass calls this once it has located the three views. _localFieldCount is the
   * number of observable fields that subclass tracks.
   */
  protected EffiaSearchViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etSearchView, ImageView imgClear, ImageView imgMic) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etSearchView = etSearchView;
    this.imgClear = imgClear;
    this.imgMic = imgMic;
  }

  @NonNull
  public static EffiaSearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EffiaSearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EffiaSearchViewBinding>inflateInternal(inflater, R.layout.effia_search_view, root, attachToRoot, component);
  }

  @NonNull
  public static EffiaSearchViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EffiaSearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root is returned unattached and without parent layout
    // params.
    return ViewDataBinding.<EffiaSearchViewBinding>inflateInternal(inflater, R.layout.effia_search_view, null, false, component);
  }

  public static EffiaSearchViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EffiaSearchViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because ViewDataBinding's bind returns the base type. The view must come
    // from effia_search_view.
    return (EffiaSearchViewBinding)bind(component, view, R.layout.effia_search_view);
  }
}
