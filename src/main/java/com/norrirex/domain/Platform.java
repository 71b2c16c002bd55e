/*
 * Holds one platform's configuration as a mutable record: a numeric id, a text id and name, one
 * AdvancedStyling reference, a font-file string, and many image slots, most of which pair a String
 * field with a Bitmap field. Nothing here loads, decodes or checks data. Other code fills each
 * string and, separately, each bitmap through the setters, and readers get back whatever was
 * stored last. No field is derived from another, so setting a string never changes its Bitmap
 * partner, and no call order is enforced. There is no synchronization, so sharing one instance
 * across threads relies on the callers.
 */
package com.norrirex.domain;

import android.graphics.Bitmap;

/**
 * A new instance has every field null, because all initializers are null and the constructor sets
 * nothing. Each getter can therefore return null until its setter has run, and callers must handle
 * that for every slot. The class does not override equals or hashCode, so two instances are equal
 * only if they are the same object.
 */
public class Platform {

	/**
	 * Boxed Long rather than long, so "not yet assigned" is null instead of zero. It is
	 * independent of platform_id, and neither setter updates the other.
	 */
	private Long id = null;

	/**
	 * Text identifier kept apart from the numeric id; any value is accepted, including null or
	 * empty.
	 */
	private String platform_id = null;

	private String platform_name = null;

	/**
	 * These string slots have their Bitmap partners declared further down under different
	 * camelCase names. The mapping is not always obvious from the accessor names, so check the
	 * getter bodies when adding a slot.
	 */
	private String loading_screen_1_image = null;

	private String home_screen_image = null;

	private String default_screen_image = null;
	
	/**
	 * Read and written through getVenue_screen_image and setVenue_screen_image, which drop
	 * "select" from the name; the Bitmap partner is venueScreenImage.
	 */
	private String venue_select_screen_image = null;

	private String store_icon_image = null;

	private String company_logo_image = null;

	/**
	 * Only a reference is kept, and the getter returns that same object, so changes made through
	 * it are visible to every holder of this Platform.
	 */
	private AdvancedStyling advanced_styling = null;

	/**
	 * These five camelCase Bitmap fields pair with the snake_case strings above. Two of them are
	 * reached through accessors whose names differ from the field: venueScreenImage through
	 * getVenueSelectScreenImage.
	 */
	private Bitmap loadingScreenImage = null;

	private Bitmap homeScreenImage = null;

	private Bitmap defaultScreenImage = null;
	
	private Bitmap venueScreenImage = null;

	private Bitmap storeIconImage = null;

	/**
	 * Android-specific images come in medium and high variants for the loading, home, venue and
	 * default screens. Each variant is a String plus a matching _bitmap field, giving eight
	 * strings and eight bitmaps set independently of one another.
	 */
	private String android_loading_screen_medium_image = null;

	private Bitmap android_loading_screen_medium_image_bitmap = null;

	private String android_loading_screen_high_image = null;

	private Bitmap android_loading_screen_high_image_bitmap = null;

	/**
	 * Unlike the medium and high variants, the preferred home-screen image has no Bitmap partner;
	 * only the string is stored.
	 */
	private String android_home_screen_preferred_image = null;

	private String android_home_screen_medium_image = null;

	private Bitmap android_home_screen_medium_image_bitmap = null;

	private String android_home_screen_high_image = null;

	private Bitmap android_home_screen_high_image_bitmap = null;
	
	private String android_venue_screen_medium_image = null;

	private Bitmap android_venue_screen_medium_image_bitmap = null;

	private String android_venue_screen_high_image = null;

	private Bitmap android_venue_screen_high_image_bitmap = null;

	private String android_default_screen_medium_image = null;

	private Bitmap android_default_screen_medium_image_bitmap = null;

	private String android_default_screen_high_image = null;

	private Bitmap android_default_screen_high_image_bitmap = null;

	/**
	 * Single tab-bar background slot with no medium or high variants: one string and one bitmap.
	 */
	private String tab_bar_background_image = null;

	private Bitmap tab_bar_background_image_bitmap = null;

	/**
	 * These side-menu strings pair with Bitmap fields declared lower down. The background string
	 * is named side_menu_background_image, but its accessors use the side_slider prefix.
	 */
	private String side_slider_header_image = null;

	private String side_slider_footer_image = null;

	private String side_menu_background_image = null;

	private String side_slider_menu_icon = null;

	/**
	 * Its Bitmap partner is home_navbar_image_bitmap, declared near the end of the fields.
	 */
	private String home_navbar_image = null;
	
	/**
	 * These icon strings, planner, share, alert and map link, each have a matching _bitmap field
	 * declared after header_font_file.
	 */
	private String planner_on_image = null;
	
	private String planner_off_image = null;
	
	private String share_on_email_image = null;
	
	private String share_on_facebook_image = null;
	
	private String alert_on_image  = null;
	
	private String alert_off_image = null;
	
	private String link_to_map_image  = null;
	
	/**
	 * Its Bitmap partner is city_selector_background_image_bitmap.
	 */
	private String city_selector_background_image = null;
	
	

	/**
	 * The four artist link image strings pair with the artist_*_image_bitmap fields below.
	 */
	private String artist_youtube_image = null;
	
	private String artist_twitter_image = null;
	
	private String artist_facebook_image = null;
	
	private String artist_website_image = null;
	
	/**
	 * The five intro_screen strings have no Bitmap partners. Only the string value is held, and
	 * nothing here turns them into images.
	 */
	private String intro_screen_connect = null;
	
	private String intro_screen_contact = null;
	
	private String intro_screen_photo = null;
	
	private String intro_screen_event = null;
	
	private String intro_screen_special= null;
	
	/**
	 * Kept only as a string; no decoded font object is stored alongside it.
	 */
	private String header_font_file = null;

    /**
     * Bitmap partners of the icon and artist strings, in the same order as those strings. Each is
     * set on its own and is never filled from its string by this class.
     */
    private Bitmap planner_on_image_bitmap = null;
	
	private Bitmap planner_off_image_bitmap = null;
	
	private Bitmap share_on_email_image_bitmap = null;
	
	private Bitmap share_on_facebook_image_bitmap = null;
	
	private Bitmap alert_on_image_bitmap  = null;
	
	private Bitmap alert_off_image_bitmap = null;
	
	private Bitmap link_to_map_image_bitmap  = null;
	
	private Bitmap artist_youtube_image_bitmap = null;
		
	private Bitmap artist_twitter_image_bitmap = null;
		
	private Bitmap artist_facebook_image_bitmap = null;
	
	private Bitmap artist_website_image_bitmap = null;
	
	private Bitmap city_selector_background_image_bitmap = null;
	
	
	/**
	 * Bitmap partners of the side-slider strings and the home navbar string;
	 * side_slider_background_image_bitmap pairs with side_menu_background_image.
	 */
	private Bitmap side_slider_header_image_bitmap = null;

	private Bitmap side_slider_footer_image_bitmap = null;

	private Bitmap side_slider_background_image_bitmap = null;

	private Bitmap side_slider_menu_icon_bitmap = null;

	private Bitmap home_navbar_image_bitmap = null;

	/**
	 * Reached through getCompanyLogoImage and setCompanyLogoImage, not through accessors named
	 * after the field.
	 */
	private Bitmap company_logo_image_bitmap = null;

	/**
	 * super() here is Object's constructor. It leaves every field at its null initializer, so an
	 * instance built this way has no id, name, styling or images until setters are called.
	 */
	public Platform() {
		super();
	}

	/**
	 * Returns null until setPlatform_id has been called.
	 */
	public String getPlatform_id() {
		return platform_id;
	}

	public void setPlatform_id(String platform_id) {
		this.platform_id = platform_id;
	}

	public String getPlatform_name() {
		return platform_name;
	}

	public void setPlatform_name(String platform_name) {
		this.platform_name = platform_name;
	}

	public String getLoading_screen_1_image() {
		return loading_screen_1_image;
	}

	public void setLoading_screen_1_image(String loading_screen_1_image) {
		this.loading_screen_1_image = loading_screen_1_image;
	}

	public String getHome_screen_image() {
		return home_screen_image;
	}

	public void setHome_screen_image(String home_screen_image) {
		this.home_screen_image = home_screen_image;
	}

	/**
	 * String only. Callers that need a Bitmap for the home screen must use the medium, high or
	 * plain home-screen bitmap getters.
	 */
	public String getAndroid_home_screen_preferred_image() {
		return android_home_screen_preferred_image;
	}

	public void setAndroid_home_screen_preferred_image(String android_home_screen_preferred_image) {
		this.android_home_screen_preferred_image = android_home_screen_preferred_image;
	}

	/**
	 * Backed by venue_select_screen_image. The getter name drops "select", while the Bitmap getter
	 * for the same screen keeps it.
	 */
	public String getVenue_screen_image() {
		return venue_select_screen_image;
	}

	public void setVenue_screen_image(String venue_select_screen_image) {
		this.venue_select_screen_image = venue_select_screen_image;
	}

	public String getCompany_logo_image() {
		return company_logo_image;
	}

	public void setCompany_logo_image(String company_logo_image) {
		this.company_logo_image = company_logo_image;
	}

	public String getDefault_screen_image() {
		return default_screen_image;
	}

	public void setDefault_screen_image(String default_screen_image) {
		this.default_screen_image = default_screen_image;
	}

	public String getStore_icon_image() {
		return store_icon_image;
	}

	public void setStore_icon_image(String store_icon_image) {
		this.store_icon_image = store_icon_image;
	}

	/**
	 * Returns the stored instance itself, or null if none has been set.
	 */
	public AdvancedStyling getAdvanced_styling() {
		return advanced_styling;
	}

	/**
	 * Stores the reference as given; a null argument clears the styling.
	 */
	public void setAdvanced_styling(AdvancedStyling advanced_styling) {
		this.advanced_styling = advanced_styling;
	}

	/**
	 * May return null. Unboxing the result into a long without checking throws a
	 * NullPointerException.
	 */
	public Long getId() {
		return id;
	}

	/**
	 * Any Long is accepted, including null, negative values or one reused by another instance; no
	 * uniqueness is checked.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Returns the field loadingScreenImage, which pairs with loading_screen_1_image.
	 */
	public Bitmap getLoadingScreenImage() {
		return loadingScreenImage;
	}

	public void setLoadingScreenImage(Bitmap loadingScreenImage) {
		this.loadingScreenImage = loadingScreenImage;
	}

	/**
	 * Backed by venueScreenImage, not by a field named venueSelectScreenImage.
	 */
	public Bitmap getVenueSelectScreenImage() {
		return venueScreenImage;
	}

	public void setVenueSelectScreenImage(Bitmap venueScreenImage) {
		this.venueScreenImage = venueScreenImage;
	}
	
	/**
	 * Returns the field homeScreenImage, set only through setHomeScreenImage.
	 */
	public Bitmap getHomeScreenImage() {
		return homeScreenImage;
	}

	public void setHomeScreenImage(Bitmap homeScreenImage) {
		this.homeScreenImage = homeScreenImage;
	}

	/**
	 * Returns the field defaultScreenImage, the partner of default_screen_image.
	 */
	public Bitmap getDefaultScreenImage() {
		return defaultScreenImage;
	}

	public void setDefaultScreenImage(Bitmap defaultScreenImage) {
		this.defaultScreenImage = defaultScreenImage;
	}

	/**
	 * Reads company_logo_image_bitmap, the Bitmap partner of company_logo_image.
	 */
	public Bitmap getCompanyLogoImage() {
		return company_logo_image_bitmap;
	}

	/**
	 * Writes company_logo_image_bitmap; the string company_logo_image is left untouched.
	 */
	public void setCompanyLogoImage(Bitmap company_logo_image_bitmap) {
		this.company_logo_image_bitmap = company_logo_image_bitmap;
	}

	/**
	 * Returns the field storeIconImage, the partner of store_icon_image.
	 */
	public Bitmap getStoreIconImage() {
		return storeIconImage;
	}

	public void setStoreIconImage(Bitmap storeIconImage) {
		this.storeIconImage = storeIconImage;
	}

	/**
	 * The loading-screen string accessors for the medium and high variants follow; each touches
	 * only its own field.
	 */
	public String getAndroid_loading_screen_medium_image() {
		return android_loading_screen_medium_image;
	}

	public void setAndroid_loading_screen_medium_image(String android_loading_screen_medium_image) {
		this.android_loading_screen_medium_image = android_loading_screen_medium_image;
	}

	public String getAndroid_loading_screen_high_image() {
		return android_loading_screen_high_image;
	}

	public void setAndroid_loading_screen_high_image(String android_loading_screen_high_image) {
		this.android_loading_screen_high_image = android_loading_screen_high_image;
	}

	/**
	 * Medium and high home-screen strings. The high setter does not clear or replace the medium
	 * value, so both can be set at once.
	 */
	public String getAndroid_home_screen_medium_image() {
		return android_home_screen_medium_image;
	}

	public void setAndroid_home_screen_medium_image(String android_home_screen_medium_image) {
		this.android_home_screen_medium_image = android_home_screen_medium_image;
	}

	public String getAndroid_home_screen_high_image() {
		return android_home_screen_high_image;
	}

	public void setAndroid_home_screen_high_image(String android_home_screen_high_image) {
		this.android_home_screen_high_image = android_home_screen_high_image;
	}

	public String getAndroid_venue_screen_medium_image() {
		return android_venue_screen_medium_image;
	}

	public void setAndroid_venue_screen_medium_image(String android_venue_screen_medium_image) {
		this.android_venue_screen_medium_image = android_venue_screen_medium_image;
	}

	public String getAndroid_venue_screen_high_image() {
		return android_venue_screen_high_image;
	}

	public void setAndroid_venue_screen_high_image(String android_venue_screen_high_image) {
		this.android_venue_screen_high_image = android_venue_screen_high_image;
	}


	/**
	 * The default-screen medium and high string accessors mirror the venue pair above, with the
	 * same independence between variants.
	 */
	public String getAndroid_default_screen_medium_image() {
		return android_default_screen_medium_image;
	}

	public void setAndroid_default_screen_medium_image(String android_default_screen_medium_image) {
		this.android_default_screen_medium_image = android_default_screen_medium_image;
	}

	public String getAndroid_default_screen_high_image() {
		return android_default_screen_high_image;
	}

	public void setAndroid_default_screen_high_image(String android_default_screen_high_image) {
		this.android_default_screen_high_image = android_default_screen_high_image;
	}

	/**
	 * Bitmap getters return the stored object itself. If a caller recycles that Bitmap, every
	 * later read through this Platform gets the recycled instance.
	 */
	public Bitmap getAndroid_loading_screen_medium_image_bitmap() {
		return android_loading_screen_medium_image_bitmap;
	}

	public void setAndroid_loading_screen_medium_image_bitmap(Bitmap android_loading_screen_medium_image_bitmap) {
		this.android_loading_screen_medium_image_bitmap = android_loading_screen_medium_image_bitmap;
	}

	public Bitmap getAndroid_loading_screen_high_image_bitmap() {
		return android_loading_screen_high_image_bitmap;
	}

	public void setAndroid_loading_screen_high_image_bitmap(Bitmap android_loading_screen_high_image_bitmap) {
		this.android_loading_screen_high_image_bitmap = android_loading_screen_high_image_bitmap;
	}

	public Bitmap getAndroid_home_screen_medium_image_bitmap() {
		return android_home_screen_medium_image_bitmap;
	}

	public void setAndroid_home_screen_medium_image_bitmap(Bitmap android_home_screen_medium_image_bitmap) {
		this.android_home_screen_medium_image_bitmap = android_home_screen_medium_image_bitmap;
	}

	public Bitmap getAndroid_home_screen_high_image_bitmap() {
		return android_home_screen_high_image_bitmap;
	}

	public void setAndroid_home_screen_high_image_bitmap(Bitmap android_home_screen_high_image_bitmap) {
		this.android_home_screen_high_image_bitmap = android_home_screen_high_image_bitmap;
	}

	/**
	 * Venue-screen bitmap accessors for the medium and high variants; they are separate from
	 * venueScreenImage, which serves the plain venue slot.
	 */
	public Bitmap getAndroid_venue_screen_medium_image_bitmap() {
		return android_venue_screen_medium_image_bitmap;
	}

	public void setAndroid_venue_screen_medium_image_bitmap(Bitmap android_venue_screen_medium_image_bitmap) {
		this.android_venue_screen_medium_image_bitmap = android_venue_screen_medium_image_bitmap;
	}

	public Bitmap getAndroid_venue_screen_high_image_bitmap() {
		return android_venue_screen_high_image_bitmap;
	}

	public void setAndroid_venue_screen_high_image_bitmap(Bitmap android_venue_screen_high_image_bitmap) {
		this.android_venue_screen_high_image_bitmap = android_venue_screen_high_image_bitmap;
	}

	public Bitmap getAndroid_default_screen_medium_image_bitmap() {
		return android_default_screen_medium_image_bitmap;
	}

	public void setAndroid_default_screen_medium_image_bitmap(Bitmap android_default_screen_medium_image_bitmap) {
		this.android_default_screen_medium_image_bitmap = android_default_screen_medium_image_bitmap;
	}

	public Bitmap getAndroid_default_screen_high_image_bitmap() {
		return android_default_screen_high_image_bitmap;
	}

	public void setAndroid_default_screen_high_image_bitmap(Bitmap android_default_screen_high_image_bitmap) {
		this.android_default_screen_high_image_bitmap = android_default_screen_high_image_bitmap;
	}

	/**
	 * The tab-bar background string and bitmap accessors follow, one pair with no variants.
	 */
	public String getTab_bar_background_image() {
		return tab_bar_background_image;
	}

	public void setTab_bar_background_image(String tab_bar_background_image) {
		this.tab_bar_background_image = tab_bar_background_image;
	}

	public Bitmap getTab_bar_background_image_bitmap() {
		return tab_bar_background_image_bitmap;
	}

	public void setTab_bar_background_image_bitmap(Bitmap tab_bar_background_image_bitmap) {
		this.tab_bar_background_image_bitmap = tab_bar_background_image_bitmap;
	}

	/**
	 * Planner, share, alert and map-link string accessors follow. Each on and off image is a
	 * separate field with no link between them.
	 */
	public String getPlanner_on_image() {
		return planner_on_image;
	}

	public void setPlanner_on_image(String planner_on_image) {
		this.planner_on_image = planner_on_image;
	}

	public String getPlanner_off_image() {
		return planner_off_image;
	}

	public void setPlanner_off_image(String planner_off_image) {
		this.planner_off_image = planner_off_image;
	}

	public String getShare_on_email_image() {
		return share_on_email_image;
	}

	public void setShare_on_email_image(String share_on_email_image) {
		this.share_on_email_image = share_on_email_image;
	}

	public String getShare_on_facebook_image() {
		return share_on_facebook_image;
	}

	public void setShare_on_facebook_image(String share_on_facebook_image) {
		this.share_on_facebook_image = share_on_facebook_image;
	}

	public String getAlert_on_image() {
		return alert_on_image;
	}

	public void setAlert_on_image(String alert_on_image) {
		this.alert_on_image = alert_on_image;
	}

	public String getAlert_off_image() {
		return alert_off_image;
	}

	public void setAlert_off_image(String alert_off_image) {
		this.alert_off_image = alert_off_image;
	}

	public String getLink_to_map_image() {
		return link_to_map_image;
	}

	public void setLink_to_map_image(String link_to_map_image) {
		this.link_to_map_image = link_to_map_image;
	}

	/**
	 * Bitmap accessors for the same planner, share, alert and map-link slots, in the same order as
	 * the string accessors above.
	 */
	public Bitmap getPlanner_on_image_bitmap() {
		return planner_on_image_bitmap;
	}

	public void setPlanner_on_image_bitmap(Bitmap planner_on_image_bitmap) {
		this.planner_on_image_bitmap = planner_on_image_bitmap;
	}

	public Bitmap getPlanner_off_image_bitmap() {
		return planner_off_image_bitmap;
	}

	public void setPlanner_off_image_bitmap(Bitmap planner_off_image_bitmap) {
		this.planner_off_image_bitmap = planner_off_image_bitmap;
	}

	public Bitmap getShare_on_email_image_bitmap() {
		return share_on_email_image_bitmap;
	}

	public void setShare_on_email_image_bitmap(Bitmap share_on_email_image_bitmap) {
		this.share_on_email_image_bitmap = share_on_email_image_bitmap;
	}

	public Bitmap getShare_on_facebook_image_bitmap() {
		return share_on_facebook_image_bitmap;
	}

	public void setShare_on_facebook_image_bitmap(Bitmap share_on_facebook_image_bitmap) {
		this.share_on_facebook_image_bitmap = share_on_facebook_image_bitmap;
	}

	public Bitmap getAlert_on_image_bitmap() {
		return alert_on_image_bitmap;
	}

	public void setAlert_on_image_bitmap(Bitmap alert_on_image_bitmap) {
		this.alert_on_image_bitmap = alert_on_image_bitmap;
	}

	public Bitmap getAlert_off_image_bitmap() {
		return alert_off_image_bitmap;
	}

	public void setAlert_off_image_bitmap(Bitmap alert_off_image_bitmap) {
		this.alert_off_image_bitmap = alert_off_image_bitmap;
	}

	public Bitmap getLink_to_map_image_bitmap() {
		return link_to_map_image_bitmap;
	}

	public void setLink_to_map_image_bitmap(Bitmap link_to_map_image_bitmap) {
		this.link_to_map_image_bitmap = link_to_map_image_bitmap;
	}

	/**
	 * Returns city_selector_background_image; its Bitmap partner has its own accessors further
	 * down.
	 */
	public String getCity_selector_background_image() {
		return city_selector_background_image;
	}

	public void setCity_selector_background_image(String city_selector_background_image) {
		this.city_selector_background_image = city_selector_background_image;
	}

	/**
	 * The artist image string accessors follow, one field each for the four link kinds.
	 */
	public String getArtist_youtube_image() {
		return artist_youtube_image;
	}

	public void setArtist_youtube_image(String artist_youtube_image) {
		this.artist_youtube_image = artist_youtube_image;
	}

	public String getArtist_twitter_image() {
		return artist_twitter_image;
	}

	public void setArtist_twitter_image(String artist_twitter_image) {
		this.artist_twitter_image = artist_twitter_image;
	}

	public String getArtist_facebook_image() {
		return artist_facebook_image;
	}

	public void setArtist_facebook_image(String artist_facebook_image) {
		this.artist_facebook_image = artist_facebook_image;
	}

	public String getArtist_website_image() {
		return artist_website_image;
	}

	public void setArtist_website_image(String artist_website_image) {
		this.artist_website_image = artist_website_image;
	}

	/**
	 * Bitmap accessors for the four artist link images, each independent of its string.
	 */
	public Bitmap getArtist_youtube_image_bitmap() {
		return artist_youtube_image_bitmap;
	}

	public void setArtist_youtube_image_bitmap(Bitmap artist_youtube_image_bitmap) {
		this.artist_youtube_image_bitmap = artist_youtube_image_bitmap;
	}

	public Bitmap getArtist_twitter_image_bitmap() {
		return artist_twitter_image_bitmap;
	}

	public void setArtist_twitter_image_bitmap(Bitmap artist_twitter_image_bitmap) {
		this.artist_twitter_image_bitmap = artist_twitter_image_bitmap;
	}

	public Bitmap getArtist_facebook_image_bitmap() {
		return artist_facebook_image_bitmap;
	}

	public void setArtist_facebook_image_bitmap(Bitmap artist_facebook_image_bitmap) {
		this.artist_facebook_image_bitmap = artist_facebook_image_bitmap;
	}

	public Bitmap getArtist_website_image_bitmap() {
		return artist_website_image_bitmap;
	}

	public void setArtist_website_image_bitmap(Bitmap artist_website_image_bitmap) {
		this.artist_website_image_bitmap = artist_website_image_bitmap;
	}

	/**
	 * Bitmap partner of the city selector background; it stays null until set, even when the
	 * string is present.
	 */
	public Bitmap getCity_selector_background_image_bitmap() {
		return city_selector_background_image_bitmap;
	}

	public void setCity_selector_background_image_bitmap(Bitmap city_selector_background_image_bitmap) {
		this.city_selector_background_image_bitmap = city_selector_background_image_bitmap;
	}

	/**
	 * Side-slider header and footer string accessors; each reads and writes only its own field.
	 */
	public String getSide_slider_header_image() {
		return side_slider_header_image;
	}

	public void setSide_slider_header_image(String side_slider_header_image) {
		this.side_slider_header_image = side_slider_header_image;
	}

	public String getSide_slider_footer_image() {
		return side_slider_footer_image;
	}

	public void setSide_slider_footer_image(String side_slider_footer_image) {
		this.side_slider_footer_image = side_slider_footer_image;
	}

	/**
	 * Backed by side_menu_background_image, despite the side_slider name used by this getter and
	 * its setter.
	 */
	public String getSide_slider_background_image() {
		return side_menu_background_image;
	}

	public void setSide_slider_background_image(String side_menu_background_image) {
		this.side_menu_background_image = side_menu_background_image;
	}

	/**
	 * Its setter is not next to it; setSide_slider_background_image_bitmap appears further down,
	 * after the footer bitmap accessors.
	 */
	public Bitmap getSide_slider_background_image_bitmap() {
		return side_slider_background_image_bitmap;
	}

	/**
	 * Menu icon string; its Bitmap partner is side_slider_menu_icon_bitmap.
	 */
	public String getSide_slider_menu_icon() {
		return side_slider_menu_icon;
	}

	public void setSide_slider_menu_icon(String side_slider_menu_icon) {
		this.side_slider_menu_icon = side_slider_menu_icon;
	}

	/**
	 * Side-slider header and footer bitmap accessors, kept apart from their string fields.
	 */
	public Bitmap getSide_slider_header_image_bitmap() {
		return side_slider_header_image_bitmap;
	}

	public void setSide_slider_header_image_bitmap(Bitmap side_slider_header_image_bitmap) {
		this.side_slider_header_image_bitmap = side_slider_header_image_bitmap;
	}

	public Bitmap getSide_slider_footer_image_bitmap() {
		return side_slider_footer_image_bitmap;
	}

	public void setSide_slider_footer_image_bitmap(Bitmap side_slider_footer_image_bitmap) {
		this.side_slider_footer_image_bitmap = side_slider_footer_image_bitmap;
	}

	/**
	 * Setter for the background bitmap read by getSide_slider_background_image_bitmap above. It
	 * does not touch side_menu_background_image.
	 */
	public void setSide_slider_background_image_bitmap(Bitmap side_slider_background_image_bitmap) {
		this.side_slider_background_image_bitmap = side_slider_background_image_bitmap;
	}

	/**
	 * Bitmap accessors for the menu icon, the last of the side-slider pairs.
	 */
	public Bitmap getSide_slider_menu_icon_bitmap() {
		return side_slider_menu_icon_bitmap;
	}

	public void setSide_slider_menu_icon_bitmap(Bitmap side_slider_menu_icon_bitmap) {
		this.side_slider_menu_icon_bitmap = side_slider_menu_icon_bitmap;
	}

	/**
	 * Home navbar string accessors; the matching bitmap accessors follow directly.
	 */
	public String getHome_navbar_image() {
		return home_navbar_image;
	}

	public void setHome_navbar_image(String home_navbar_image) {
		this.home_navbar_image = home_navbar_image;
	}

	public Bitmap getHome_navbar_image_bitmap() {
		return home_navbar_image_bitmap;
	}

	public void setHome_navbar_image_bitmap(Bitmap home_navbar_image_bitmap) {
		this.home_navbar_image_bitmap = home_navbar_image_bitmap;
	}

	/**
	 * The five intro-screen string accessors follow. They have no Bitmap counterparts, so each
	 * value is only the stored string.
	 */
	public String getIntro_screen_connect() {
		return intro_screen_connect;
	}

	public void setIntro_screen_connect(String intro_screen_connect) {
		this.intro_screen_connect = intro_screen_connect;
	}

	public String getIntro_screen_contact() {
		return intro_screen_contact;
	}

	public void setIntro_screen_contact(String intro_screen_contact) {
		this.intro_screen_contact = intro_screen_contact;
	}

	public String getIntro_screen_photo() {
		return intro_screen_photo;
	}

	public void setIntro_screen_photo(String intro_screen_photo) {
		this.intro_screen_photo = intro_screen_photo;
	}

	public String getIntro_screen_event() {
		return intro_screen_event;
	}

	public void setIntro_screen_event(String intro_screen_event) {
		this.intro_screen_event = intro_screen_event;
	}

	public String getIntro_screen_special() {
		return intro_screen_special;
	}

	public void setIntro_screen_special(String intro_screen_special) {
		this.intro_screen_special = intro_screen_special;
	}

	/**
	 * Returns the stored font-file string as set, or null; nothing here opens or checks the font.
	 */
	public String getHeader_font_file() {
		return header_font_file;
	}

	public void setHeader_font_file(String header_font_file) {
		this.header_font_file = header_font_file;
	}

}
