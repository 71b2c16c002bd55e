-- The database the app ships in its assets (DataBaseHelper copies it on the first start).
-- Table and column names are those of DBSchema; the other columns are the String fields of the
-- domain class each table stores. The build turns this file into assets/norrirex_db_<campaign_id>.sqlite.

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE majikapp (_id INTEGER PRIMARY KEY AUTOINCREMENT, layout_type TEXT, platform_id TEXT, id TEXT, name TEXT, description TEXT, category_id TEXT, user_id TEXT, campaign_id TEXT, include_sample TEXT, created_at TEXT, updated_at TEXT, image_link TEXT, dbcreated_date TEXT, dbcreated_time TEXT);

CREATE TABLE platform (_id INTEGER PRIMARY KEY AUTOINCREMENT, platform_id TEXT, platform_name TEXT, loading_screen_1_image TEXT, home_screen_image TEXT, default_screen_image TEXT, venue_select_screen_image TEXT, store_icon_image TEXT, company_logo_image TEXT, android_loading_screen_medium_image TEXT, android_loading_screen_high_image TEXT, android_home_screen_preferred_image TEXT, android_home_screen_medium_image TEXT, android_home_screen_high_image TEXT, android_venue_screen_medium_image TEXT, android_venue_screen_high_image TEXT, android_default_screen_medium_image TEXT, android_default_screen_high_image TEXT, tab_bar_background_image TEXT, side_slider_header_image TEXT, side_slider_footer_image TEXT, side_menu_background_image TEXT, side_slider_menu_icon TEXT, home_navbar_image TEXT, planner_on_image TEXT, planner_off_image TEXT, share_on_email_image TEXT, share_on_facebook_image TEXT, alert_on_image TEXT, alert_off_image TEXT, link_to_map_image TEXT, city_selector_background_image TEXT, artist_youtube_image TEXT, artist_twitter_image TEXT, artist_facebook_image TEXT, artist_website_image TEXT, intro_screen_connect TEXT, intro_screen_contact TEXT, intro_screen_photo TEXT, intro_screen_event TEXT, intro_screen_special TEXT, header_font_file TEXT);

CREATE TABLE advancedstyling (_id INTEGER PRIMARY KEY AUTOINCREMENT, platform_id TEXT, layout_type TEXT, id TEXT, transition_type TEXT, page_layout TEXT, icons_per_row TEXT, margin_top TEXT, margin_bottom TEXT, margin_left TEXT, margin_right TEXT, horizontal_alignment TEXT, vertical_alignment TEXT, nav_bar TEXT, text_color TEXT, bg_color TEXT, selection_color TEXT, selection_text_color TEXT, cell_hieght TEXT, separator_color TEXT, include_nav_bar TEXT, nav_bar_background_color TEXT, include_tab_bar TEXT, slide_tabbar_on_press TEXT, include_side_slider TEXT, side_slider_background_color TEXT, side_slider_transition_type TEXT, side_slider_display_widget_groupings TEXT, page_text_color TEXT, page_bg_color TEXT, title_bar_color TEXT, title_bar_text_color TEXT, bar_text_alignment TEXT, display_title_bar TEXT, nav_bar_color TEXT, cell_text_alignment TEXT, cell_height TEXT, cell_text_color TEXT, cell_selection_color TEXT, cell_selection_text_color TEXT, cell_background_color TEXT, list_separator_color TEXT, rounded_corners TEXT, header_font TEXT, body_font TEXT, add_custom_font TEXT, welcome_message TEXT, side_slider_footer_link TEXT, include_live_tile TEXT, nav_bar_image TEXT);

-- One row a section of the settings (facebook, flurry, general_setting, urban_airship,
-- global_settings), its value the section as JSON.
CREATE TABLE settings (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, value TEXT);

CREATE TABLE widget (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, title TEXT, widget_type_id TEXT, app_majik_id TEXT, created_at TEXT, updated_at TEXT, position TEXT, group_widget TEXT, parent_id TEXT, image_link TEXT);

CREATE TABLE advancedsettings (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, show_widget_on_home_screen TEXT, highlight_cell TEXT, hide_menu TEXT, show_as_tab_bar TEXT, show_as_sidemenu TEXT, sidemenu_icon_color TEXT, sidemenu_text_color TEXT, icon_color TEXT, live_tile TEXT, text_color TEXT, vertical_alignment TEXT, horizontal_alignment TEXT, hide_widget TEXT, hero_tab_bar_item TEXT, widget_id TEXT, created_at TEXT, updated_at TEXT, require_login TEXT, require_password TEXT);

CREATE TABLE advancedsettingsimages (_id INTEGER PRIMARY KEY AUTOINCREMENT, advancedSettings_id TEXT, tab_bar_icon TEXT, side_bar_menu_icon TEXT, tab_bar_icon_on_press TEXT, widget_icon TEXT, widget_icon_on_press TEXT, advance_settings_id TEXT, widget_id TEXT, live_tile_file TEXT, header_image TEXT, side_menu_full_width_image TEXT);

CREATE TABLE widgetattribute (_id INTEGER PRIMARY KEY AUTOINCREMENT, widget_id TEXT, parent_data_connector_set_id TEXT, name TEXT, value TEXT, image_link TEXT);

CREATE TABLE dataconnector (_id INTEGER PRIMARY KEY AUTOINCREMENT, data_connector_id TEXT, data_connector_name TEXT, widget_id TEXT);

CREATE TABLE linkeddataconnector (_id INTEGER PRIMARY KEY AUTOINCREMENT, linked_data_connector_id TEXT, widget_id TEXT, parent_data_connector_set_id TEXT, linked_data_connector_set_id TEXT, linked_data_connector_name TEXT);

CREATE TABLE appmajikdataelement (_id INTEGER PRIMARY KEY AUTOINCREMENT, campaign_id TEXT, widget_id TEXT, data_connector_id TEXT, data_connector_name TEXT, data_connector_set_id TEXT, isInPlanner INTEGER DEFAULT 0, field_title TEXT, show TEXT, type TEXT, poi_item TEXT, timezone TEXT, uid TEXT, artist_id TEXT, start_date TEXT, end_date TEXT, title TEXT, facebook_page TEXT, twitter_feed TEXT, youtube TEXT, tags TEXT, property1 TEXT, property2 TEXT, property3 TEXT, property4 TEXT, property5 TEXT, priority TEXT, summary TEXT, image TEXT, content TEXT, audio TEXT, label TEXT, latitude TEXT, longitude TEXT, colour TEXT, frames TEXT, footage TEXT, name TEXT, status TEXT, defaultIcon TEXT, pinTintColor TEXT, artistManagement TEXT, website TEXT, uuid TEXT, remoteImageURL TEXT, instagram TEXT, linkedIn TEXT, description TEXT, shortDescription TEXT, soundcloud TEXT, spotify TEXT, iTunes TEXT, email TEXT, address TEXT, phoneNumber TEXT, featured TEXT, cancelled TEXT, honorificTitle TEXT, includeStarRating TEXT, includeFavouritesRating TEXT, ticketURL TEXT);

CREATE TABLE backup_planned_appmajikdataelement (_id INTEGER PRIMARY KEY AUTOINCREMENT, campaign_id TEXT, widget_id TEXT, data_connector_id TEXT, data_connector_name TEXT, data_connector_set_id TEXT, isInPlanner INTEGER DEFAULT 0, field_title TEXT, show TEXT, type TEXT, poi_item TEXT, timezone TEXT, uid TEXT, artist_id TEXT, start_date TEXT, end_date TEXT, title TEXT, facebook_page TEXT, twitter_feed TEXT, youtube TEXT, tags TEXT, property1 TEXT, property2 TEXT, property3 TEXT, property4 TEXT, property5 TEXT, priority TEXT, summary TEXT, image TEXT, content TEXT, audio TEXT, label TEXT, latitude TEXT, longitude TEXT, colour TEXT, frames TEXT, footage TEXT, name TEXT, status TEXT, defaultIcon TEXT, pinTintColor TEXT, artistManagement TEXT, website TEXT, uuid TEXT, remoteImageURL TEXT, instagram TEXT, linkedIn TEXT, description TEXT, shortDescription TEXT, soundcloud TEXT, spotify TEXT, iTunes TEXT, email TEXT, address TEXT, phoneNumber TEXT, featured TEXT, cancelled TEXT, honorificTitle TEXT, includeStarRating TEXT, includeFavouritesRating TEXT, ticketURL TEXT);

CREATE TABLE downloadimageinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, imageURL TEXT UNIQUE, imageBytes BLOB);

-- What a first start needs before the first data refresh: the app row (the refresh asks the
-- server for every change since updated_at) and a plain android platform with both layouts.
INSERT INTO majikapp (updated_at) VALUES ('1970-01-01 00:00:00');
INSERT INTO platform (platform_id, platform_name, android_home_screen_preferred_image) VALUES ('android', 'android', '');
INSERT INTO advancedstyling (platform_id, layout_type) VALUES ('android', 'HOME');
INSERT INTO advancedstyling (platform_id, layout_type) VALUES ('android', 'OTHER');
