/*
 * Binds a BaseDialog's view fields and button clicks to the views of an inflated layout, then
 * clears them again. bind looks up each view by its resource id in the source and casts it into
 * the matching field of the target. For the three buttons it also attaches a click listener that
 * calls the target's click method of the same name. unbind nulls the same seven fields. bind must
 * run before any of these fields is read.
 */
package de.jalbetor.MeinGalaxy.fragments.dialogs;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;

public class BaseDialog$$ViewBinder<T extends BaseDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that names the field from the description string when
    // the id is missing from the layout, so every view here except the rounded-corners layout must
    // exist.
    view = finder.findRequiredView(source, R.id.fragment_dialog_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.fragment_dialog_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.fragment_dialog_text, "field 'mText'");
    target.mText = finder.castView(view, R.id.fragment_dialog_text, "field 'mText'");
    view = finder.findRequiredView(source, R.id.fragment_dialog_button_left, "field 'mLeftButton' and method 'onLeftButtonClick'");
    target.mLeftButton = finder.castView(view, R.id.fragment_dialog_button_left, "field 'mLeftButton'");
    // The listener calls target.onLeftButtonClick, so an override in a subclass of BaseDialog
    // receives the click. DebouncingOnClickListener filters out rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onLeftButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_dialog_button_right, "field 'mRightButton' and method 'onRightButtonClick'");
    target.mRightButton = finder.castView(view, R.id.fragment_dialog_button_right, "field 'mRightButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onRightButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_dialog_button_center, "field 'mCenterButton' and method 'onCenterButtonClick'");
    target.mCenterButton = finder.castView(view, R.id.fragment_dialog_button_center, "field 'mCenterButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onCenterButtonClick();
      }
    });
    // The rounded-corners view is optional. When the layout lacks it, mLayout becomes null instead
    // of failing, which is why BaseDialog checks it for null.
    view = finder.findOptionalView(source, R.id.fragment_dialog_rounded_corners_layout, null);
    target.mLayout = view;
    view = finder.findRequiredView(source, R.id.contentLayout, "field 'mContentLayout'");
    // contentLayout is cast to the field's declared type, a ViewGroup.
    target.mContentLayout = finder.castView(view, R.id.contentLayout, "field 'mContentLayout'");
  }

  /**
   * Clears each field that bind set, so the target keeps no references to views once its view
   * hierarchy is destroyed.
   */
  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mText = null;
    target.mLeftButton = null;
    target.mRightButton = null;
    target.mCenterButton = null;
    target.mLayout = null;
    target.mContentLayout = null;
  }
}
