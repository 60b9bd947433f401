/*
 * Holds a single shared output-view state that, on top of the inherited state, maps each XSLT
 * editor to the last transformation output shown for it. Entries are added and removed by the
 * output view. Clearing the state also empties the map.
 */
package de.lanritro.designer.esb.xsl.output;

import de.lanritro.designer.esb.xsl.XSLTEditorMultiPage;
import de.lanritro.x4.server.shared.debug.Document;
import de.lanritro.x4frontend.view.output.OutputViewState;

import java.util.HashMap;
import java.util.Map;

public class OutputViewStateXsl extends OutputViewState {

	/**
	 * The constructor is private, so this instance is the only one.
	 */
	public static final OutputViewStateXsl INSTANCE = new OutputViewStateXsl();

	private OutputViewStateXsl() {
		super();
	}
	
	@Override
	public void clearState(){
		super.clearState();
		transformationOutputs.clear();
	}

	/**
	 * Keyed by editor instance, so a new output for the same editor replaces the old one.
	 */
	private Map<XSLTEditorMultiPage, Document> transformationOutputs = new HashMap<XSLTEditorMultiPage, Document>();

	public Map<XSLTEditorMultiPage, Document> getTransformationOutputs() {
		return transformationOutputs;
	}

	public void addTransformationOutput(XSLTEditorMultiPage editor, Document transformationOutput) {
		transformationOutputs.put(editor, transformationOutput);					
	}
	
	public void removeTransformationOutput(XSLTEditorMultiPage editor) {
		transformationOutputs.remove(editor);					
	}
	
	
}
