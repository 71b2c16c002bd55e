/*
 * Checks the custom Gson deserializers from ResponseDeserializerHandler against CMS-shaped JSON in
 * which a list may be written either as one bare object or as an array. gson() registers the
 * handler's deserializers for the domain types on a builder that the handler itself was given. The
 * test parses one response where every list holds a single bare object and one where some lists
 * are arrays, and reads values back through the domain getters.
 */
package com.norrirex.handler;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norrirex.domain.CMSGenericResponse;
import com.norrirex.domain.DataConnector;
import com.norrirex.domain.DataConnectors;
import com.norrirex.domain.DataElement;
import com.norrirex.domain.LinkedDataConnectors;
import com.norrirex.domain.MajikApp;
import com.norrirex.domain.NorriRexDataElement;
import com.norrirex.domain.Widget;
import com.norrirex.domain.WidgetAttributes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseDeserializerHandlerTest {

    /** The Gson DBRefreshService builds for a CMS response. */
    private static Gson gson() {
        GsonBuilder builder = new GsonBuilder();
        // The handler receives the builder before any adapter is registered; every deserializer
        // below comes from this one handler instance.
        ResponseDeserializerHandler handler = new ResponseDeserializerHandler(builder);
        builder.registerTypeAdapter(MajikApp.class, handler.getMajikAppDeserializer());
        builder.registerTypeAdapter(DataElement.class, handler.getDataElementsDeserializer());
        builder.registerTypeAdapter(DataConnector.class, handler.getDataConnectorDeserializer());
        builder.registerTypeAdapter(DataConnectors.class, handler.getDataConnectors());
        builder.registerTypeAdapter(WidgetAttributes.class, handler.getWidgetAttributesDeserializer());
        builder.registerTypeAdapter(LinkedDataConnectors.class, handler.getLinkedDataConnectorsDeserializer());
        // Each call builds a new Gson with the same six adapters.
        return builder.create();
    }

    @Test
    public void listsComeAsOneObjectOrAnArray() {
        // Gson's fromJson(String) reads leniently, so these single-quoted names and strings are
        // accepted.
        String one = "{'widget':{'id':'1','widget_attributes':{'widget_attribute':{'name':'URL','value':'u'}},"
                + "'advanced_settings':{'data_connectors':{'data_connector':{'id':'7','name':'Schedules','data_elements':"
                + "{'data_connector_set_id':'100','data_connector_attributes':{'data_connector_attribute':{'name':'field_title','value':'Band'}}}},"
                + "'linked_data_connectors':{'linked_data_connector':{'id':'9','parent_data_connector_set_id':'100',"
                + "'linked_data_connector_set_id':'200','linked_data_connector_name':'Artists',"
                + "'data_elements':{'data_connector_set_id':'200','data_connector_attributes':[{'name':'field_title','value':'Artist'}]}}}}}}}";
        // Every list in this response is a single object, so each getter must still return a list,
        // read here with get(0).
        Widget widget = gson().fromJson(one, CMSGenericResponse.class).getWidget();
        assertEquals("u", widget.getWidget_attributes().getWidget_attribute().get(0).getValue());
        DataConnector connector = widget.getAdvanced_settings().getData_connectors().getData_connector().get(0);
        // The data elements object becomes NorriRexDataElement entries whose field_title comes
        // from the attribute named field_title.
        NorriRexDataElement element = connector.getNorriRexDataElements().get(0);
        assertEquals("100", element.getData_connector_set_id());
        assertEquals("Band", element.getField_title());
        // Inside the linked connector, data_connector_attributes is already an array, so both
        // forms occur within one response.
        assertEquals("Artist", widget.getAdvanced_settings().getData_connectors().getLinked_data_connectors().get(0)
                .getLinked_data_connector().get(0).getNorriRexDataElement().getField_title());

        // active_widgets is a two-item array whose entries hold either a live_widget or a
        // draft_widget, while deleted_widgets is one bare object that must still come back as a
        // one-item list.
        String many = "{'majik_app':{'updated_at':'2026-12-01 10:00:00','active_widgets':[{'live_widget':{'id':'1','link_tag':{'href':'h1'}}},"
                + "{'draft_widget':{'id':'2'}}],'deleted_widgets':{'live_widget':{'id':'3'}}}}";
        MajikApp app = gson().fromJson(many, CMSGenericResponse.class).getMajik_app();
        assertEquals("2026-12-01 10:00:00", app.getUpdated_at());
        assertEquals(2, app.getActive_widgets().size());
        assertEquals("h1", app.getActive_widgets().get(0).getLive_widget().getLink_tag().getHref());
        assertEquals("2", app.getActive_widgets().get(1).getDraft_widget().getId());
        assertEquals("3", app.getDeleted_widgets().get(0).getLive_widget().getId());
    }
}
