package de.jalbetor.MeinGalaxy.base.enums;

/**
 * User for identifying the type of content fragment that is in use.
 */
public enum ContentFragmentType {

	/**
	 * Grid for benefits, community posts and community threads.
	 */
    GRID,

    /**
     * Benefit detail
     */
    BENEFIT,

    /**
     * Coupon detail
     */
    COUPON,

    /**
     * Tutorials detail
     */
    TUTORIAL,

    /**
     * Recommendation detail
     */
    RECOMMENDATION,

    /**
     * Reports detail
     */
    STATUS

}
