/*
 * Shows a reorderable list of VoicePerson entries as chat-style rows. Each entry's type picks a
 * left message row (0), a right message row (1) or a sound-effect row (any other value). Both
 * holders read the same per-item flags: isExpand for the row menu, and isSynthesized() with
 * playType for the sound icon. The public methods change those flags or the list order, then
 * notify the affected rows to rebind. toggleExpand and updatePlayType each clear one earlier row
 * before setting the new one, so a single expanded row and a single playing row are kept as long
 * as that already held.
 */
package com.my.peiyinapp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.my.widget.GradientView;
import com.my.peiyinapp.util.ClickHandler;
import com.my.peiyinapp.util.ToastUtils;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.ImageLoaderBuilder;
import com.my.peiyinapp.bl.common.ImageUtils;
import com.my.peiyinapp.bl.tts.Anchor;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.bl.tts.VoicePerson;
import com.my.utils.strings.StringUtil;

import com.my.peiyinapp.util.LogUtil;

import java.util.List;

public class ChatMessageAdapter extends BaseListAdapter<VoicePerson> implements ClickHandler {
    public ChatMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the raw type value; onCreateViewHolder maps 0 and 1 to message layouts and every
        // other value to the sound-effect layout.
        return getItem(position).type;
    }

    @Override
    public BaseViewHolderAdapter<?>.BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new MessageViewHolder(R.layout.item_msg_left);
        } else if (viewType == 1) {
            return new MessageViewHolder(R.layout.item_msg_right);
        } else {
            return new SoundEffectViewHolder();
        }
    }

    private final class MessageViewHolder extends BaseViewHolder2 {
        /**
         * These field initializers run after super(layoutId) returns, so the inflated layout is
         * already there for findViewById.
         */
        private final TextView nameTv = (TextView) findViewById(R.id.name_tv);
        private final TextView contentTv = (TextView) findViewById(R.id.content_tv);
        private final ImageView headIv = (ImageView) findViewById(R.id.head_iv);
        GradientView svipView = (GradientView) findViewById(R.id.svip_iv);
        private final ImageView soundIv = (ImageView) findViewById(R.id.msg_sound_iv);
        private final LinearLayoutCompat menuLayout;

        public MessageViewHolder(int layoutId) {
            super(layoutId);
            ImageView upIv = (ImageView) findViewById(R.id.up_iv);
            ImageView downIv = (ImageView) findViewById(R.id.down_iv);
            ImageView removeIv = (ImageView) findViewById(R.id.remove_iv);
            menuLayout = (LinearLayoutCompat) findViewById(R.id.menu_llc);
        }

        @Override
        public void bind(int position) {
            VoicePerson message = ChatMessageAdapter.this.getItem(position);
            // An empty name is replaced with "--" in the model itself, so the anchor lookup below
            // also sees "--".
            if (StringUtil.isEmpty(message.name)) {
                message.name = "--";
            }
            nameTv.setText(message.name);

            if (StringUtil.isEmpty(message.input)) {
                contentTv.setText("");
            } else {
                contentTv.setText(message.input);
            }
            // Without an icon URL, the avatar comes from the anchor with the same name, falling
            // back to the default avatar when none matches.
            if (TextUtils.isEmpty(message.iconUrl)) {
                Anchor anchor = AnchorManager.instance().getAnchorByName(message.name);
                if (anchor != null) {
                    ImageUtils.loadAnchorIcon(ChatMessageAdapter.this.getContext(), headIv, anchor);
                } else {
                    headIv.setImageResource(R.drawable.avatar_default);

                }
            } else {
                // A placeholder icon of -1 is replaced with the default avatar, written back to
                // the model, and passed as both placeholder arguments while the URL loads.
                if (-1 == message.icon) {
                    message.icon = R.drawable.avatar_default;
                }
                // The context is cast to Activity, so this adapter must be created with an
                // Activity context.
                ImageLoaderBuilder builder = ImageLoaderBuilder.of((Activity) ChatMessageAdapter.this.getContext());
                builder.setPlaceholders(message.icon, message.icon);
                builder.setModel(message.iconUrl);
                builder.intoView(headIv);
            }
            if (message.issvip) {
                svipView.setVisibility(View.VISIBLE);
            } else {
                svipView.setVisibility(View.GONE);
            }
            if (message.isExpand) {
                menuLayout.setVisibility(View.VISIBLE);
            } else {
                menuLayout.setVisibility(View.GONE);
            }
            // playType 1 starts the frame animation from play_anim; other values show the static
            // sound icon, and items not yet synthesized show the red circle.
            if (message.isSynthesized()) {
                if (message.playType == 1) {
                    soundIv.setImageResource(R.drawable.play_anim);
                    AnimationDrawable animationDrawable = (AnimationDrawable) soundIv.getDrawable();
                    animationDrawable.start();
                } else {
                    soundIv.setImageResource(R.mipmap.ic_msg_sound);
                    soundIv.clearAnimation();
                }
            } else {
                soundIv.clearAnimation();
                soundIv.setImageResource(R.drawable.circle_red);
            }
        }
    }

    private final class SoundEffectViewHolder extends BaseViewHolder2 {
        /**
         * The sound-effect row has no name or avatar, only the text, the menu and the sound icon.
         */
        private final TextView contentTv = (TextView) findViewById(R.id.content_tv);
        private final ImageView soundIv = (ImageView) findViewById(R.id.msg_sound_iv);
        private final LinearLayoutCompat menuLayout;

        public SoundEffectViewHolder() {
            super(R.layout.item_msg_sound_effect);
            ImageView upIv = (ImageView) findViewById(R.id.up_iv);
            ImageView downIv = (ImageView) findViewById(R.id.down_iv);
            ImageView removeIv = (ImageView) findViewById(R.id.remove_iv);
            menuLayout = (LinearLayoutCompat) findViewById(R.id.menu_llc);
        }

        @Override
        public void bind(int position) {
            VoicePerson message = ChatMessageAdapter.this.getItem(position);
            contentTv.setText(message.input);
            if (message.isExpand) {
                menuLayout.setVisibility(View.VISIBLE);
            } else {
                menuLayout.setVisibility(View.GONE);
            }
            if (message.isSynthesized()) {
                if (message.playType == 1) {
                    soundIv.setImageResource(R.drawable.play_anim);
                    AnimationDrawable animationDrawable = (AnimationDrawable) soundIv.getDrawable();
                    animationDrawable.start();
                } else {
                    soundIv.setImageResource(R.mipmap.ic_msg_sound);
                    soundIv.clearAnimation();
                }
            } else {
                soundIv.clearAnimation();
                soundIv.setImageResource(R.drawable.circle_red);
            }
        }
    }

    @Override
    public void showToast(CharSequence message) {
        ToastUtils.show(this, message);
    }

    /**
     * Swaps the item at position with the one above it. Removing the higher index first keeps the
     * lower index valid; e.g. [A,B,C] at 2: remove(2) then remove(1) leaves [A], then add(1,C) and
     * add(2,B) give [A,C,B]. At the top row it returns false and shows a toast.
     */
    public boolean moveUp(int position) {
        if (getItems() != null && position != 0) {
            VoicePerson person = getItems().get(position);
            VoicePerson prevPerson = getItems().get(position - 1);
            getItems().remove(position);
            getItems().remove(position - 1);
            getItems().add(position - 1, person);
            getItems().add(position, prevPerson);
            notifyItemRangeChanged(position - 1, 2);
            return true;
        } else {
            showToast("已经到顶啦");
            return false;
        }
    }

    /**
     * Mirror of moveUp: [A,B,C] at 0 removes index 1 then 0 to leave [C], then inserts B at 0 and
     * A at 1, giving [B,A,C]. At the last row it returns false with a toast.
     */
    public boolean moveDown(int position) {
        if (getItems() != null && position != getItems().size() - 1) {
            VoicePerson person = getItems().get(position);
            VoicePerson prevPerson = getItems().get(position + 1);
            getItems().remove(position + 1);
            getItems().remove(position);
            getItems().add(position, prevPerson);
            getItems().add(position + 1, person);
            notifyItemRangeChanged(position, 2);
            return true;
        } else {
            showToast("已经到底啦");
            return false;
        }
    }

    /**
     * Opens or closes the menu of the row at position. The loop closes only the first other
     * expanded row it finds, so a single expanded row is kept as long as no more than one was open
     * before.
     */
    public void toggleExpand(int position) {
        //折叠前一个展开的
        for (int i = 0; i < getItemSize(); i++) {
            if (getItem(i).isExpand && position != i) {
                getItem(i).isExpand = false;
                notifyItemChanged(i);
                break;
            }
        }
        getItem(position).isExpand = !getItem(position).isExpand;
        notifyItemChanged(position);
    }

    /**
     * Sets the play state of one row. For type 1 or position -1, the first row already at playType
     * 1 is reset to 0 first; e.g. if row 2 is playing and (5, 1) arrives, row 2 becomes 0 and row
     * 5 becomes 1. Position -1 only does that reset, and a position at or past the item count is
     * ignored.
     */
    public void updatePlayType(int position, int type) {
        LogUtil.log("position = " + position + ";type = " + type);
        if (getItems() != null) {
            if (type == 1 || position == -1) {
                for (int i = 0; i < getItemSize(); i++) {
                    if (getItems().get(i).playType == 1) {
                        getItems().get(i).playType = 0;
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
            if (position != -1 && position < getItemSize()) {
                getItems().get(position).playType = type;
                notifyItemChanged(position);
            }
        }
    }
}
