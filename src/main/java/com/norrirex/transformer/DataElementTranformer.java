/*
 * Converts DataElement objects into NorriRexDataElement objects as soon as the transformer is
 * built: both constructors fill the input list and call transform, and getNorriRexDataElementList
 * returns the result. For each element, transform copies the connector set id and the planner
 * flag. It then walks the element's attributes and routes each one to a setter by its name,
 * through a chain of checks in which the first match wins. Attribute names that match no check are
 * ignored.
 */
package com.norrirex.transformer;

import com.norrirex.domain.NorriRexDataElement;
import com.norrirex.domain.DataConnectorAttribute;
import com.norrirex.domain.DataElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Flattens each DataElement's list of named attributes into the typed fields of an
 * NorriRexDataElement. Output keeps input order, but null elements are skipped, so the output can
 * be shorter than the input.
 */
public class DataElementTranformer {
    private final String TAG = getClass().getSimpleName();
    /**
     * Input that transform reads; it is the caller's own list when one is given, or a new
     * single-item list.
     */
    private List<DataElement> _dataElementList = null;
    /**
     * Output that transform appends to; each constructor creates it empty.
     */
    private ArrayList<NorriRexDataElement> norriRexDataElementList = null;

    /**
     * Wraps the single element in a new one-item list and converts it at once; the result is ready
     * through getNorriRexDataElementList when the constructor returns.
     */
    public DataElementTranformer(DataElement dataElement) throws Exception {
        // A null element is rejected here, whereas null entries inside a list are skipped by
        // transform.
        if (dataElement == null)
            throw new Exception("dataElement List cannot be null");
        _dataElementList = new ArrayList<>();
        _dataElementList.add(dataElement);
        norriRexDataElementList = new ArrayList<>();
        transform();
    }

    /**
     * Stores the caller's list without copying it; the conversion runs once now, so later changes
     * to that list show up only if transform is called again. A null list throws; an empty list
     * gives an empty result.
     */
    public DataElementTranformer(ArrayList<DataElement> dataElementList) throws Exception {
        if (dataElementList == null)
            throw new Exception("dataElement List canno't be null");
        _dataElementList = dataElementList;
        norriRexDataElementList = new ArrayList<>();
        transform();
    }

    /**
     * Appends one output per non-null input element and never clears the output first, so each
     * further call adds another copy of every element to the list that getNorriRexDataElementList
     * returns.
     */
    public void transform() throws Exception {
        if (_dataElementList == null) {
            throw new Exception("dataElement list is null");
        }
        // A null entry adds nothing to the output, so input and output indexes can differ: for
        // input [A, null, B] the output holds the conversions of A and B only.
        for (DataElement dataElement : _dataElementList) {
            if (dataElement != null) {
                NorriRexDataElement norriRexDataElement = new NorriRexDataElement();
                // These two values come from the element itself, not from its attributes, so an
                // element with no attributes still yields an output that carries them.
                norriRexDataElement.setData_connector_set_id(dataElement.getData_connector_set_id());
                norriRexDataElement.setInPlanner(dataElement.isInPlanner());
                ArrayList<DataConnectorAttribute> dataConnectorAttributeList = dataElement.getData_connector_attributes();
                // A null or empty attribute list leaves every attribute-based field unset.
                if (dataConnectorAttributeList != null && !dataConnectorAttributeList.isEmpty()) {
                    // Each attribute is tested against the checks below in order, and continue
                    // stops at the first match. An attribute with a null name matches none of
                    // them. When two attributes map to the same field, the later one wins: for
                    // (type, A) followed by (Type, B), the type ends as B. A null entry in this
                    // list makes getName throw, and the exception leaves transform.
                    for (DataConnectorAttribute dataConnectorAttribute : dataConnectorAttributeList) {
                        // Only the exact lowercase name field_title sets the field title; it is a
                        // different field from title, which is checked further down.
                        if (dataConnectorAttribute.getName() != null && dataConnectorAttribute.getName().equals("field_title")) {
                            norriRexDataElement.setField_title(dataConnectorAttribute.getValue());
                            continue;
                        }
                        // From here, most checks accept a snake_case name and one display
                        // spelling, each compared exactly: show and Show match, but SHOW matches
                        // nothing.
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equals("show") || dataConnectorAttribute.getName().equals("Show"))) {
                            norriRexDataElement.setShow(dataConnectorAttribute.getValue());
                            continue;
                        }
                        // type or Type sets the type; any other capitalisation is ignored.
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equals("type") || dataConnectorAttribute.getName().equals("Type"))) {
                            norriRexDataElement.setType(dataConnectorAttribute.getValue());
                            continue;
                        }
                        // Accepts poi_item or Poi Item; PlannerAlertService appends this value
                        // after " @ " in an alert's text.
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equals("poi_item") || dataConnectorAttribute.getName().equals("Poi Item"))) {
                            norriRexDataElement.setPoi_item(dataConnectorAttribute.getValue());
                            continue;
                        }
                        // Holds a zone ID string; PlannerAlertService uses it to read start_date
                        // in that zone.
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equals("timezone") || dataConnectorAttribute.getName().equals("Timezone"))) {
                            norriRexDataElement.setTimezone(dataConnectorAttribute.getValue());
                            continue;
                        }
                        // uid or UID sets the uid; the UUID attribute further down sets a
                        // different field, and a name spelled Uid matches neither.
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equals("uid") || dataConnectorAttribute.getName().equals("UID"))) {
                            norriRexDataElement.setUid(dataConnectorAttribute.getValue());
                            continue;
                        }
                        // Accepts artist_id or Artist Id; artist id in lowercase with a space
                        // matches nothing.
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equals("artist_id") || dataConnectorAttribute.getName().equals("Artist Id"))) {
                            norriRexDataElement.setArtist_id(dataConnectorAttribute.getValue());
                            continue;
                        }
                        // Feeds the planner alert window; the string is stored as received,
                        // without parsing.
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equals("start_date") || dataConnectorAttribute.getName().equals("Start Date"))) {
                            norriRexDataElement.setStart_date(dataConnectorAttribute.getValue());
                            continue;
                        }
                        // Stored as the raw string; the alert window in PlannerAlertService reads
                        // only start_date, not this end date.
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equals("end_date") || dataConnectorAttribute.getName().equals("End Date"))) {
                            norriRexDataElement.setEnd_date(dataConnectorAttribute.getValue());
                            continue;
                        }
                        // Exact lowercase title only; Title or TITLE match nothing, unlike the
                        // case-insensitive checks further down.
                        if (dataConnectorAttribute.getName() != null && dataConnectorAttribute.getName().equals("title")) {
                            norriRexDataElement.setTitle(dataConnectorAttribute.getValue());
                            continue;
                        }

                        // The social links take a display spelling that differs from the
                        // snake_case one: Facebook, Twitter and, for youtube, Videos.
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equals("facebook_page") || dataConnectorAttribute.getName().equals("Facebook"))) {
                            norriRexDataElement.setFacebook_page(dataConnectorAttribute.getValue());
                            continue;
                        }
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equals("twitter_feed") || dataConnectorAttribute.getName().equals("Twitter"))) {
                            norriRexDataElement.setTwitter_feed(dataConnectorAttribute.getValue());
                            continue;
                        }
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equals("youtube") || dataConnectorAttribute.getName().equals("Videos"))) {
                            norriRexDataElement.setYoutube(dataConnectorAttribute.getValue());
                            continue;
                        }
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equals("tags") || dataConnectorAttribute.getName().equals("Tags"))) {
                            norriRexDataElement.setTags(dataConnectorAttribute.getValue());
                            continue;
                        }
                        // Property fields 1 to 5 each accept three spellings: without a space
                        // (property1), and with a space in either capitalisation (Property 1,
                        // property 1).
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equals("property1") || dataConnectorAttribute.getName().equals("Property 1") || dataConnectorAttribute.getName().equals("property 1"))) {
                            norriRexDataElement.setProperty1(dataConnectorAttribute.getValue());
                            continue;
                        }
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equals("property2") || dataConnectorAttribute.getName().equals("Property 2") || dataConnectorAttribute.getName().equals("property 2"))) {
                            norriRexDataElement.setProperty2(dataConnectorAttribute.getValue());
                            continue;
                        }

                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equals("property3") || dataConnectorAttribute.getName().equals("Property 3") || dataConnectorAttribute.getName().equals("property 3"))) {
                            norriRexDataElement.setProperty3(dataConnectorAttribute.getValue());
                            continue;
                        }

                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equals("property4") || dataConnectorAttribute.getName().equals("Property 4") || dataConnectorAttribute.getName().equals("property 4"))) {
                            norriRexDataElement.setProperty4(dataConnectorAttribute.getValue());
                            continue;
                        }

                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equals("property5") || dataConnectorAttribute.getName().equals("Property 5") || dataConnectorAttribute.getName().equals("property 5"))) {
                            norriRexDataElement.setProperty5(dataConnectorAttribute.getValue());
                            continue;
                        }

                        // This check uses equalsIgnoreCase, so priority, PRIORITY and Priority all
                        // set the priority.
                        if (dataConnectorAttribute.getName() != null && dataConnectorAttribute.getName().equalsIgnoreCase("Priority")) {
                            norriRexDataElement.setPriority(dataConnectorAttribute.getValue());
                            continue;
                        }

                        // summary, and content below, match only their exact lowercase spelling.
                        if (dataConnectorAttribute.getName() != null && dataConnectorAttribute.getName().equals("summary")) {
                            norriRexDataElement.setSummary(dataConnectorAttribute.getValue());
                            continue;
                        }
                        // Image attributes store getImage_link rather than getValue; Default Icon
                        // and Remote Image URL further down do the same.
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equals("image") || dataConnectorAttribute.getName().equals("Image"))) {
                            norriRexDataElement.setImage(dataConnectorAttribute.getImage_link());
                            continue;
                        }

                        if (dataConnectorAttribute.getName() != null && dataConnectorAttribute.getName().equals("content")) {
                            norriRexDataElement.setContent(dataConnectorAttribute.getValue());
                            continue;
                        }
                        // audio, Label, Latitude, Longitude and most checks after them match in
                        // any letter case.
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("audio"))) {
                            norriRexDataElement.setAudio(dataConnectorAttribute.getValue());
                            continue;
                        }
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("Label"))) {
                            norriRexDataElement.setLabel(dataConnectorAttribute.getValue());
                            continue;
                        }
                        // Coordinates are kept as strings exactly as received; no numeric parsing
                        // or range check happens here.
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("Latitude"))) {
                            norriRexDataElement.setLatitude(dataConnectorAttribute.getValue());
                            continue;
                        }
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("Longitude"))) {
                            norriRexDataElement.setLongitude(dataConnectorAttribute.getValue());
                            continue;
                        }
                        // Matches the spelling Colour in any case; Color does not match.
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("Colour"))) {
                            norriRexDataElement.setColour(dataConnectorAttribute.getValue());
                            continue;
                        }
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("Frames"))) {
                            norriRexDataElement.setFrames(dataConnectorAttribute.getValue());
                            continue;
                        }
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("Footage"))) {
                            norriRexDataElement.setFootage(dataConnectorAttribute.getValue());
                            continue;
                        }
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equals("Name"))) {

                            continue;
                        }
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("Priority"))) {
                            norriRexDataElement.setPriority(dataConnectorAttribute.getValue());
                            continue;
                        }
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("Name"))) {
                            norriRexDataElement.setName(dataConnectorAttribute.getValue());
                            continue;
                        }
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("Status"))) {
                            norriRexDataElement.setStatus(dataConnectorAttribute.getValue());
                            continue;
                        }
                        // Default Icon is compared exactly, unlike its neighbours, so default icon
                        // matches nothing.
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equals("Default Icon"))) {
                            norriRexDataElement.setDefaultIcon(dataConnectorAttribute.getImage_link());
                            continue;
                        }
                        // Multi-word names must match including their spaces; equalsIgnoreCase
                        // ignores only letter case, so pin_tint_color matches nothing.
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("Pin tint color"))) {
                            norriRexDataElement.setPinTintColor(dataConnectorAttribute.getValue());
                            continue;
                        }
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("Artist Management"))) {
                            norriRexDataElement.setArtistManagement(dataConnectorAttribute.getValue());
                            continue;
                        }
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("Website"))) {
                            norriRexDataElement.setWebsite(dataConnectorAttribute.getValue());
                            continue;
                        }
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("UUID"))) {
                            norriRexDataElement.setUuid(dataConnectorAttribute.getValue());
                            continue;
                        }
                        // Remote Image URL stores getImage_link, while Ticket URL below stores
                        // getValue.
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("Remote Image URL"))) {
                            norriRexDataElement.setRemoteImageURL(dataConnectorAttribute.getImage_link());
                            continue;
                        }
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("Instagram"))) {
                            norriRexDataElement.setInstagram(dataConnectorAttribute.getValue());
                            continue;
                        }
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("LinkedIn"))) {
                            norriRexDataElement.setLinkedIn(dataConnectorAttribute.getValue());
                            continue;
                        }
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("Description"))) {
                            norriRexDataElement.setDescription(dataConnectorAttribute.getValue());
                            continue;
                        }
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("Short Description"))) {
                            norriRexDataElement.setShortDescription(dataConnectorAttribute.getValue());
                            continue;
                        }
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("Soundcloud"))) {
                            norriRexDataElement.setSoundcloud(dataConnectorAttribute.getValue());
                            continue;
                        }
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("Spotify"))) {
                            norriRexDataElement.setSpotify(dataConnectorAttribute.getValue());
                            continue;
                        }
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("iTunes"))) {
                            norriRexDataElement.setiTunes(dataConnectorAttribute.getValue());
                            continue;
                        }
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("Email"))) {
                            norriRexDataElement.setEmail(dataConnectorAttribute.getValue());
                            continue;
                        }
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("Address"))) {
                            norriRexDataElement.setAddress(dataConnectorAttribute.getValue());
                            continue;
                        }
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("Phone Number"))) {
                            norriRexDataElement.setPhoneNumber(dataConnectorAttribute.getValue());
                            continue;
                        }
                        // Featured, Cancelled and the rating flags are stored as the raw string
                        // value; nothing here converts them to booleans.
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("Featured"))) {
                            norriRexDataElement.setFeatured(dataConnectorAttribute.getValue());
                            continue;
                        }
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("Cancelled"))) {
                            norriRexDataElement.setCancelled(dataConnectorAttribute.getValue());
                            continue;
                        }
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("Honorific Title"))) {
                            norriRexDataElement.setHonorificTitle(dataConnectorAttribute.getValue());
                            continue;
                        }
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("Include Star Rating"))) {
                            norriRexDataElement.setIncludeStarRating(dataConnectorAttribute.getValue());
                            continue;
                        }
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("Include Favourites Rating"))) {
                            norriRexDataElement.setIncludeFavouritesRating(dataConnectorAttribute.getValue());
                            continue;
                        }
                        // Last check, so it needs no continue; a name that gets past it is
                        // dropped.
                        if (dataConnectorAttribute.getName() != null && (dataConnectorAttribute.getName().equalsIgnoreCase("Ticket URL"))) {
                            norriRexDataElement.setTicketURL(dataConnectorAttribute.getValue());
                        }
                    }

                }
                // Added even when no attribute matched, so every non-null input element gives
                // exactly one output.
                norriRexDataElementList.add(norriRexDataElement);
            }
        }

    }

    /**
     * Returns the live output list, not a copy; a later transform call appends to this same list.
     */
    public ArrayList<NorriRexDataElement> getNorriRexDataElementList() {
        return norriRexDataElementList;
    }

    /**
     * Replaces the output list; a following transform call appends to the replacement.
     */
    public void setNorriRexDataElementList(ArrayList<NorriRexDataElement> norriRexDataElementList) {
        this.norriRexDataElementList = norriRexDataElementList;
    }
}
