/*
 * Pairs two NorriRexDataElement references, a main one and a linked one, behind plain getters and
 * setters. Both start null, and the setters store whatever they are given without checks or
 * copies.
 */
package com.norrirex.dto;

import com.norrirex.domain.NorriRexDataElement;

public class LocationItem {
	
	NorriRexDataElement norriRexDataElement = null;
	NorriRexDataElement linkedNorriRexDataElement = null;
	
	public NorriRexDataElement getNorriRexDataElement() {
		return norriRexDataElement;
	}
	public void setNorriRexDataElement(NorriRexDataElement norriRexDataElement) {
		this.norriRexDataElement = norriRexDataElement;
	}
	public NorriRexDataElement getLinkedNorriRexDataElement() {
		return linkedNorriRexDataElement;
	}
	public void setLinkedNorriRexDataElement(
			NorriRexDataElement linkedNorriRexDataElement) {
		this.linkedNorriRexDataElement = linkedNorriRexDataElement;
	}

}
