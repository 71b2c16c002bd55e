/*
 * Gson deserializers for the CMS payload, each returned by a getter for registering with Gson. The
 * list() helper turns a key that holds either one object or an array into a list. Nested values
 * are deserialized through the JsonDeserializationContext, so deserializers registered for their
 * types also apply to them. Where a whole object only needs Gson's default field mapping, the
 * private plainGson is used instead, and it applies no custom deserializers. Bitmap fields are
 * excluded both in plainGson and in the builder passed to the constructor.
 */
package com.norrirex.handler;

import android.graphics.Bitmap;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.norrirex.domain.ActiveWidgets;
import com.norrirex.domain.CMSResponse;
import com.norrirex.domain.DataConnector;
import com.norrirex.domain.DataConnectorAttribute;
import com.norrirex.domain.DataConnectors;
import com.norrirex.domain.DataElement;
import com.norrirex.domain.DeletedWidgets;
import com.norrirex.domain.LinkedDataConnector;
import com.norrirex.domain.LinkedDataConnectors;
import com.norrirex.domain.MajikApp;
import com.norrirex.domain.WidgetAttribute;
import com.norrirex.domain.WidgetAttributes;
import com.norrirex.transformer.DataElementTranformer;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Deserializers for the CMS responses. The CMS sends a list with one item as a plain object and
 * a longer list as an array, so every list key here accepts both.
 */
public class ResponseDeserializerHandler {

    /** Bitmaps are filled locally from stored image bytes; JSON never carries them. */
    private static final ExclusionStrategy SKIP_BITMAPS = new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // No field is skipped by name; only classes are filtered.
            return false;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // Skipping the Bitmap class drops every field of that type, on reading and on writing.
            return clazz == Bitmap.class;
        }
    };

    /**
     * A separate Gson with no custom deserializers. When the MajikApp and CMSResponse
     * deserializers call it, it maps fields by reflection instead of calling them again. Values
     * nested inside it get only default mapping as well.
     */
    private final Gson plainGson = new GsonBuilder().setExclusionStrategies(SKIP_BITMAPS).create();

    public ResponseDeserializerHandler(GsonBuilder gsonBuilder) {
        // The caller's builder is changed in place, so the Gson that uses these deserializers must
        // be built from it after this constructor.
        gsonBuilder.setExclusionStrategies(SKIP_BITMAPS);
    }

    /** The items under key, whether it holds one object or an array; empty when absent. */
    static <T> ArrayList<T> list(JsonObject json, String key, Type type, JsonDeserializationContext context) {
        // For example, {"k":{...}} gives one item, {"k":[a,null,b]} gives two, and a missing key,
        // a JSON null or a null object gives an empty list that is never null.
        ArrayList<T> items = new ArrayList<>();
        JsonElement value = json == null ? null : json.get(key);
        if (value == null || value.isJsonNull()) {
            return items;
        }
        for (JsonElement item : value.isJsonArray() ? value.getAsJsonArray() : singleton(value)) {
            if (!item.isJsonNull()) {
                // Deserializing through the context applies any deserializer registered for the
                // type, so nested lists reach the handlers below.
                items.add(context.<T>deserialize(item, type));
            }
        }
        return items;
    }

    /**
     * Wraps a lone object so it can be iterated like a one-item array.
     */
    private static Iterable<JsonElement> singleton(JsonElement element) {
        ArrayList<JsonElement> one = new ArrayList<>();
        one.add(element);
        return one;
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        // Missing keys and JSON nulls give null; numbers and booleans come back as their text.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public JsonDeserializer<MajikApp> getMajikAppDeserializer() {
        return new JsonDeserializer<MajikApp>() {
            @Override
            public MajikApp deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
                JsonObject object = json.getAsJsonObject();
                // The keys are removed from a deep copy, so the tree Gson passed in is left
                // unchanged. Default mapping would fail on them when they hold a single object
                // instead of an array.
                JsonObject plain = object.deepCopy();
                plain.remove("active_widgets");
                plain.remove("deleted_widgets");
                MajikApp app = plainGson.fromJson(plain, MajikApp.class);
                // These lists are read separately because each may be one object or an array, and
                // their items go through the context.
                app.setActive_widgets(ResponseDeserializerHandler.<ActiveWidgets>list(object, "active_widgets", ActiveWidgets.class, context));
                app.setDeleted_widgets(ResponseDeserializerHandler.<DeletedWidgets>list(object, "deleted_widgets", DeletedWidgets.class, context));
                return app;
            }
        };
    }

    public JsonDeserializer<DataElement> getDataElementsDeserializer() {
        return new JsonDeserializer<DataElement>() {
            @Override
            public DataElement deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
                JsonObject object = json.getAsJsonObject();
                DataElement element = new DataElement();
                // Only the set id and the attributes are read; the element's other fields stay
                // unset.
                element.setData_connector_set_id(string(object, "data_connector_set_id"));
                JsonElement attributes = object.get("data_connector_attributes");
                // Two shapes are accepted: an object wrapping the key data_connector_attribute
                // (one item or many), or the attributes given directly as one item or an array.
                element.setData_connector_attributes(attributes != null && attributes.isJsonObject()
                        ? ResponseDeserializerHandler.<DataConnectorAttribute>list(attributes.getAsJsonObject(), "data_connector_attribute", DataConnectorAttribute.class, context)
                        : ResponseDeserializerHandler.<DataConnectorAttribute>list(object, "data_connector_attributes", DataConnectorAttribute.class, context));
                return element;
            }
        };
    }

    public JsonDeserializer<DataConnector> getDataConnectorDeserializer() {
        return new JsonDeserializer<DataConnector>() {
            @Override
            public DataConnector deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
                JsonObject object = json.getAsJsonObject();
                DataConnector connector = new DataConnector();
                // Only these five fields are copied by hand from the JSON; other keys are ignored.
                connector.setId(string(object, "id"));
                connector.setName(string(object, "name"));
                connector.setWidget_id(string(object, "widget_id"));
                connector.setCreated_at(string(object, "created_at"));
                connector.setUpdated_at(string(object, "updated_at"));
                // Each element goes through the context, and so through the DataElement
                // deserializer above.
                ArrayList<DataElement> elements = list(object, "data_elements", DataElement.class, context);
                connector.setData_elements(elements);
                try {
                    // Any failure in the transformer is rethrown as JsonParseException, so it
                    // reaches the caller of fromJson as a parse error.
                    connector.setNorriRexDataElements(new DataElementTranformer(elements).getNorriRexDataElementList());
                } catch (Exception e) {
                    throw new JsonParseException(e);
                }
                return connector;
            }
        };
    }

    public JsonDeserializer<DataConnectors> getDataConnectors() {
        return new JsonDeserializer<DataConnectors>() {
            @Override
            public DataConnectors deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
                JsonObject object = json.getAsJsonObject();
                DataConnectors connectors = new DataConnectors();
                // Both keys may hold one object or an array. Linked connectors go through the
                // LinkedDataConnectors deserializer below.
                connectors.setData_connector(ResponseDeserializerHandler.<DataConnector>list(object, "data_connector", DataConnector.class, context));
                connectors.setLinked_data_connectors(ResponseDeserializerHandler.<LinkedDataConnectors>list(object, "linked_data_connectors", LinkedDataConnectors.class, context));
                return connectors;
            }
        };
    }

    public JsonDeserializer<WidgetAttributes> getWidgetAttributesDeserializer() {
        return new JsonDeserializer<WidgetAttributes>() {
            @Override
            public WidgetAttributes deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
                WidgetAttributes attributes = new WidgetAttributes();
                // Only the widget_attribute key is read; a missing key gives an empty list.
                attributes.setWidget_attribute(ResponseDeserializerHandler.<WidgetAttribute>list(json.getAsJsonObject(), "widget_attribute", WidgetAttribute.class, context));
                return attributes;
            }
        };
    }

    public JsonDeserializer<LinkedDataConnectors> getLinkedDataConnectorsDeserializer() {
        return new JsonDeserializer<LinkedDataConnectors>() {
            @Override
            public LinkedDataConnectors deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
                LinkedDataConnectors links = new LinkedDataConnectors();
                ArrayList<LinkedDataConnector> items = new ArrayList<>();
                // Items are first taken as raw JSON trees, and each one must be an object, because
                // its fields are read one by one below.
                for (JsonElement item : ResponseDeserializerHandler.<JsonElement>list(json.getAsJsonObject(), "linked_data_connector", JsonElement.class, context)) {
                    JsonObject object = item.getAsJsonObject();
                    LinkedDataConnector link = new LinkedDataConnector();
                    link.setId(string(object, "id"));
                    link.setParent_data_connector_set_id(string(object, "parent_data_connector_set_id"));
                    link.setLinked_data_connector_set_id(string(object, "linked_data_connector_set_id"));
                    link.setLinked_data_connector_name(string(object, "linked_data_connector_name"));
                    link.setCreated_at(string(object, "created_at"));
                    link.setUpdated_at(string(object, "updated_at"));
                    ArrayList<DataElement> elements = list(object, "data_elements", DataElement.class, context);
                    // Only the first data element is kept. A link without elements keeps its
                    // element fields unset.
                    if (!elements.isEmpty()) {
                        link.setData_elements(elements.get(0));
                        try {
                            // The first item of the transformed list is used. An empty result
                            // makes get(0) throw, which is rethrown as JsonParseException like
                            // other transformer errors.
                            link.setNorriRexDataElement(new DataElementTranformer(elements.get(0)).getNorriRexDataElementList().get(0));
                        } catch (Exception e) {
                            throw new JsonParseException(e);
                        }
                    }
                    items.add(link);
                }
                links.setLinked_data_connector(items);
                return links;
            }
        };
    }

    public JsonDeserializer<CMSResponse> getCmsResponseDeserializer() {
        return new JsonDeserializer<CMSResponse>() {
            @Override
            public CMSResponse deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
                // The whole response is mapped by plainGson, so nothing inside it goes through the
                // custom deserializers or the context.
                return plainGson.fromJson(json, CMSResponse.class);
            }
        };
    }
}
