package de.jalbetor.MeinGalaxy.fragments.benefit;

import android.view.View;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.base.BaseViewHolder;
import de.jalbetor.MeinGalaxy.base.interfaces.MGOnItemClickCallback;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentItem;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Benefit;

public class BenefitItemViewHolder extends BaseViewHolder implements View.OnClickListener {
   private Benefit mBenefit;

   public BenefitItemViewHolder(View itemView) {
      super(itemView);
      this.rootView = itemView;
   }

   /**
    * mCallBack hands the callback to the new holder, which keeps it. The callback must be a
    * BenefitGridFragment, whose activity supplies the view's context; anything else fails the cast.
    */
   public static BenefitItemViewHolder create(MGOnItemClickCallback callback) {
      mCallBack = callback;
      BenefitItemView view = new BenefitItemView(((BenefitGridFragment) callback).getActivity());
      return new BenefitItemViewHolder(view);
   }

   @Override
   public void bind(ContentItem item) {
      // Items that are not a Benefit are ignored and the holder keeps its previous content.
      if (item instanceof Benefit) {
         mBenefit = (Benefit) item;
         itemView.setOnClickListener(this);
         ((BenefitItemView) itemView).set(mBenefit);
         ((BenefitItemView) this.rootView).getImage().load(mBenefit.getBannerUrl(), R.drawable.dummypic_benefit, null);
      }
   }

   public Benefit getBenefit() {
      return mBenefit;
   }

   @Override
   public void onClick(View view) {
      // Whole-item clicks go to the holder's callback with the benefit bound last.
      mItemCallBack.onContentGridItemClick(mBenefit, view);
   }
}
