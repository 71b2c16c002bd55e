/*
 * Converts Widgets wrappers into NorriRexWidget objects, copying each widget's identity, position,
 * title, timestamps, advanced settings, data connectors and attribute list. The list constructors
 * convert at once into norriRexWidgetList, which getNorriRexWidgetList returns. transformWidget
 * instead converts a single Widget, returns it and empties that list again. Widgets whose title is
 * in removeWidgetTitles produce no output.
 */
package com.norrirex.transformer;

import com.norrirex.domain.AdvancedSettings;
import com.norrirex.domain.Widget;
import com.norrirex.domain.WidgetAttribute;
import com.norrirex.domain.Widgets;
import com.norrirex.dto.NorriRexWidget;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WidgetTransformer {
    private final String TAG = getClass().getSimpleName();
    private List<Widgets> _widgets = null;
    private final ArrayList<NorriRexWidget> norriRexWidgetList = new ArrayList<>();
    /**
     * Widgets whose title is in this set are skipped. Constructors that take widgets
     * convert at once, so entries added afterwards affect only transformWidget.
     */
    Set<String> removeWidgetTitles = new HashSet<>();

    public WidgetTransformer() {
    }

    /**
     * A null wrapper throws; a wrapper whose getWidget is null makes transform throw when it reads
     * the title.
     */
    public WidgetTransformer(Widgets widget) throws Exception {
        if (widget == null)
            throw new Exception("widgets canno't be null");
        _widgets = new ArrayList<>();
        _widgets.add(widget);
        transform();
    }

    /**
     * An empty list converts nothing and leaves the result empty; a null list throws when isEmpty
     * is called.
     */
    public WidgetTransformer(List<Widgets> widgets) {
        if (!widgets.isEmpty()) {
            _widgets = widgets;
            transform();
        }
    }

    /**
     * Replaces any list given to a constructor. Expects the result list to be empty on entry:
     * get(0) takes its first entry, and the clear then empties the same list getNorriRexWidgetList
     * hands out. Returns null when the widget's title is in removeWidgetTitles.
     */
    public NorriRexWidget transformWidget(Widget widget) {
        Widgets w = new Widgets();
        w.setWidget(widget);
        _widgets = new ArrayList<>();
        _widgets.add(w);
        transform();
        NorriRexWidget norriRexWidget = null;
        if (norriRexWidgetList != null && !norriRexWidgetList.isEmpty()) {
            norriRexWidget = norriRexWidgetList.get(0);
        }
        norriRexWidgetList.clear();
        _widgets.clear();
        return norriRexWidget;
    }

    /**
     * Appends to norriRexWidgetList without clearing it, one output per kept widget, in input
     * order.
     */
    private void transform() {
        for (Widgets widgetElement : _widgets) {
            Widget widget = widgetElement.getWidget();
            if (removeWidgetTitles.contains(widget.getTitle())) continue;
            NorriRexWidget norriRexWidget = new NorriRexWidget();
            norriRexWidget.setAdvanced_settings(widget.getAdvanced_settings());
            norriRexWidget.setApp_majik_id(widget.getApp_majik_id());
            norriRexWidget.setCreated_at(widget.getCreated_at());
            AdvancedSettings advancedSettings = widget.getAdvanced_settings();
            ArrayList<WidgetAttribute> widgetAttributes = null;
            // Without advanced settings, both connector lists become new empty lists; with
            // settings but no data_connectors object, both become null, so callers must handle
            // both cases.
            if (advancedSettings != null) {
                norriRexWidget.setData_connectors(advancedSettings.getData_connectors() == null ? null : advancedSettings.getData_connectors().getData_connector());
                norriRexWidget.setLinkedDataConnectors(advancedSettings.getData_connectors() == null ? null : advancedSettings.getData_connectors().getLinked_data_connectors());
            } else {
                norriRexWidget.setData_connectors(new ArrayList<>());
                norriRexWidget.setLinkedDataConnectors(new ArrayList<>());
            }
            norriRexWidget.setGroup_widget(widget.getGroup_widget());
            norriRexWidget.setId(widget.getId());

            norriRexWidget.setImage_link(widget.getImage_link());
            norriRexWidget.setParent_id(widget.getParent_id());
            norriRexWidget.setPosition(widget.getPosition());
            norriRexWidget.setTitle(widget.getTitle());
            norriRexWidget.setUpdated_at(widget.getUpdated_at());

            // The attribute list stays null when the widget has no attributes wrapper.
            if (widget.getWidget_attributes() != null) {
                widgetAttributes = widget.getWidget_attributes().getWidget_attribute();
            }
            norriRexWidget.setWidget_attributes(widgetAttributes);
            norriRexWidget.setWidget_type_id(widget.getWidget_type_id());
            norriRexWidgetList.add(norriRexWidget);

        }
    }

    /**
     * Live list, not a copy; transformWidget clears it, so a reference obtained earlier is emptied
     * too.
     */
    public ArrayList<NorriRexWidget> getNorriRexWidgetList() {
        return norriRexWidgetList;
    }
}
