/*
 * Holds one tutorial tile. create builds a TutorialView from the fragment's activity. bind stores
 * the tutorial, fills label, title and image, and registers the holder as the tile's click
 * listener. onClick then forwards the stored tutorial and the clicked view to the item callback.
 */
package de.jalbetor.MeinGalaxy.fragments.tutorials;

import android.util.Log;
import android.view.View;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.base.BaseViewHolder;
import de.jalbetor.MeinGalaxy.base.interfaces.MGOnItemClickCallback;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentItem;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Tutorial;

/**
 * ViewHolder definition for a tutorial list item.
 */
public class TutorialItemViewHolder extends BaseViewHolder implements View.OnClickListener{
    private static final String TAG = TutorialItemViewHolder.class.getSimpleName();
    /**
     * Set only by bind and read by onClick, so a click reports the tutorial most recently bound to
     * this holder.
     */
    private Tutorial mTutorial;

    public TutorialItemViewHolder(View v) {
        super(v);
        rootView = v;
    }

    public static TutorialItemViewHolder create(MGOnItemClickCallback callBack) {
        mCallBack = callBack;
        // The callback must be a TutorialGridFragment, because its activity supplies the context
        // for the new view. Any other callback type makes this cast fail.
        View view = new TutorialView(((TutorialGridFragment) callBack).getActivity());
        TutorialItemViewHolder holder = new TutorialItemViewHolder(view);
        // The holder has taken the callback; the static field lets go of the fragment.
        mCallBack = null;
        return holder;
    }

    @Override
    public void bind(ContentItem contentItem) {
        // A non-tutorial item is only logged. A recycled holder then keeps its previous tutorial,
        // listener and contents.
        if(!(contentItem instanceof Tutorial)){
            Log.d(TAG, "wrong instance!");
        }else{
            mTutorial = (Tutorial) contentItem;
            // The holder itself is the listener, so onClick can read mTutorial without a per-item
            // closure.
            itemView.setOnClickListener(this);
            ((TutorialView) itemView).set(mTutorial);
            ((TutorialView) itemView).getImage().load(mTutorial.getImgUrl(), R.drawable.dummypic_einfacherinhalt, null);
        }
    }

    private void initHolderData(Tutorial tutorial) {
        ((TutorialView) rootView).set(tutorial);
        ((TutorialView) rootView).getImage().load(tutorial.getImgUrl(), R.drawable.dummypic_einfacherinhalt, null);
    }

    @Override
    public void onClick(View view) {
        mItemCallBack.onContentGridItemClick(mTutorial, view);
    }
}
