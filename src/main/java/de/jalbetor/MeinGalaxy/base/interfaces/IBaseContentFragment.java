package de.jalbetor.MeinGalaxy.base.interfaces;

/**
 * The base interface to be implemented by every fragment in which the app logo banner and bottom bar are displayed.
 */
public interface IBaseContentFragment {

   /**
    * This takes no arguments and returns nothing, so the implementing fragment sets its own type.
    */
   void setContentFragmentType();

}
