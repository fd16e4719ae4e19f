/*
 * Retrofit interface for the MMW registration backend, covering product lookups by model, IMEI,
 * EAN or serial number, campaign and trader listings, campaign configuration, and registration.
 * RestClientProvider.withMmwUrlGsonConverter binds it to the MMW base URL and adds the
 * Authorization header to every request. Every method except register is asynchronous and passes
 * its result to a Callback. register returns its response directly, so it blocks the calling
 * thread and must not run on the main thread, where Android rejects network access.
 */
package de.jalbetor.MeinGalaxy.requests;

import de.jalbetor.MeinGalaxy.requests.model.mmw.Campaign;
import de.jalbetor.MeinGalaxy.requests.model.mmw.CampaignConfig;
import de.jalbetor.MeinGalaxy.requests.model.mmw.ConsumerRegistrationResponse;
import de.jalbetor.MeinGalaxy.requests.model.mmw.OrgUnit;
import de.jalbetor.MeinGalaxy.requests.model.mmw.Pagination;
import de.jalbetor.MeinGalaxy.requests.model.mmw.Product;
import de.jalbetor.MeinGalaxy.requests.model.mmw.RegistrationRequest;
import de.jalbetor.MeinGalaxy.requests.model.mmw.RegistrationResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface MmwServices {

	/**
	 * The order number is placed into the URL as a path segment, and Retrofit URL-encodes it.
	 */
	@GET("/samsung/registration/{orderNumber}")
	void getRegistration(@Path("orderNumber") String orderNumber, Callback<ConsumerRegistrationResponse> response);

    /**
     * Each product lookup puts its key in the path and the language in the query string, and
     * returns a Pagination of Product.
     */
    @GET("/samsung/product/erpmaterial/{deviceModel}")
    void getMaterialKey(@Path("deviceModel") String deviceModel,
                        @Query("language") String language,
                        Callback<Pagination<Product>> result);

    @GET("/samsung/product/imei/{imei}")
    void getProductsByImei(@Path("imei") String imei,
                           @Query("language") String language,
                           Callback<Pagination<Product>> result);

    @GET("/samsung/product/ean/{ean}")
    void getProductsByEan(@Path("ean") String ean,
                           @Query("language") String language,
                           Callback<Pagination<Product>> result);

    @GET("/samsung/product/sn/{sn}")
    void getProductsBySn(@Path("sn") String sn,
                          @Query("language") String language,
                          Callback<Pagination<Product>> result);

    /**
     * limit and offset are ints, so both are always sent. For example, limit 10 with offset 20
     * asks for the third page of ten campaigns.
     */
    @GET("/samsung/campaign/product/{productId}")
    void getCampaign(@Path("productId") String productId,
                     @Query("language") String language,
                     @Query("limit") int limit,
                     @Query("offset") int offset,
                     Callback<Pagination<Campaign>> result);

	@POST("/samsung/registration")
	RegistrationResponse register(@Query("ignoreBankValidation") boolean ignoreBankValidation,
								  @Body RegistrationRequest registrationRequest);

	/**
	 * Takes the same flag and body as register but posts to the simulate path and answers through
	 * a Callback instead of blocking.
	 */
	@POST("/samsung/registration/simulate")
	void simulateRegistration(@Query("ignoreBankValidation") boolean ignoreBankValidation,
							  @Body RegistrationRequest registrationRequest,
							  Callback<RegistrationResponse> callback);

	/**
	 * Retrofit leaves out query parameters whose value is null, so callers can pass null for
	 * address fields they do not filter on. houseNumber goes out under the name nr.
	 */
	@GET("/samsung/trader")
	void getTraders(@Query("company") String company,
					@Query("zipcode") String zipcode,
					@Query("city") String city,
					@Query("street") String street,
					@Query("nr") String houseNumber,
					@Query("language") String language,
					@Query("limit") int limit,
					@Query("offset") int offset,
					Callback<Pagination<OrgUnit>> responseCallback);

    @GET("/samsung/campaign/config/{campaignId}")
    void getCampaignConfig(@Path("campaignId") Integer campaignId,
                           @Query("language") String language,
                           Callback<CampaignConfig> result);


}
