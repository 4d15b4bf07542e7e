/*
 * Looks up each required view in the source view by id, assigns it to the matching AnchorActivity
 * field, and attaches listeners that forward label-grid item clicks to OnLabelItemClick and
 * back-button clicks to onClick. The two views that carry listeners are kept so unbind can detach
 * them. unbind also nulls the activity's view fields and may run only once.
 */
package com.my.peiyinapp.ui.tts;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

/**
 * Binds AnchorActivity's views by the ids of its annotations, its label-grid item clicks and its
 * back button.
 */
public class AnchorActivity_ViewBinding implements Unbinder {
  private AnchorActivity target;

  private View labelView;

  private View backView;

  public AnchorActivity_ViewBinding(AnchorActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public AnchorActivity_ViewBinding(final AnchorActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with a message naming the field when the id is missing or the
    // view has a different type.
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mInputEt'", EditText.class);
    target.rlSoundCloneView = Utils.findRequiredViewAsType(source, R.id.rl_sound_clone, "field 'rlSoundCloneView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.m_label_gv, "field 'mLabelGv' and method 'OnLabelItemClick'");
    target.mLabelGv = Utils.castView(view, R.id.m_label_gv, "field 'mLabelGv'", GridView.class);
    // Kept so unbind can remove the item listener later.
    labelView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.OnLabelItemClick(position);
      }
    });
    target.mAnchorLv = Utils.findRequiredViewAsType(source, R.id.m_anchor_lv, "field 'mAnchorLv'", ListView.class);
    target.mCloneLv = Utils.findRequiredViewAsType(source, R.id.m_clone_lv, "field 'mCloneLv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AnchorActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInputEt = null;
    target.rlSoundCloneView = null;
    target.mLabelGv = null;
    target.mAnchorLv = null;
    target.mCloneLv = null;

    ((AdapterView<?>) labelView).setOnItemClickListener(null);
    labelView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
