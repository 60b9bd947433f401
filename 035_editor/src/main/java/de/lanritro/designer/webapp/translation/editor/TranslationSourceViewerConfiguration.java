/*
 * Colours properties-style translation text in the editor by scanning each edit with four
 * end-of-line rules. A presentation reconciler sends damaged regions of the default content type
 * to a scanner-backed damager/repairer. The scanner colours comment text and the text after a key
 * separator.
 */
package de.lanritro.designer.webapp.translation.editor;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.ITokenScanner;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;

@SuppressWarnings("restriction")
public class TranslationSourceViewerConfiguration extends TextSourceViewerConfiguration
{

	@Override
	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) 
	{
		PresentationReconciler reconciler = new PresentationReconciler();
		
		DefaultDamagerRepairer dr = new DefaultDamagerRepairer( getTokenScanner() ); 
 
		// One DefaultDamagerRepairer handles both damage and repair, so every changed region of
		// default-type text is rescanned with the rules below.
		reconciler.setDamager(dr, org.eclipse.jface.text.IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(dr, org.eclipse.jface.text.IDocument.DEFAULT_CONTENT_TYPE);
		
		return reconciler;
	}

	private ITokenScanner getTokenScanner() 
	{
		RuleBasedScanner scanner = new RuleBasedScanner();

		IToken commentToken = new Token( new TextAttribute( new Color(null, 63, 127, 95) ) );
		IToken labelToken = new Token( new TextAttribute( new Color(null, 0, 0, 192) ) );

		// lines starting with '!' or '#' are comments, text after ':' or '=' is the translated value
		scanner.setRules(  new IRule[]{  new EndOfLineRule("!", commentToken), new EndOfLineRule("#", commentToken), new EndOfLineRule(":", labelToken), new EndOfLineRule("=", labelToken)} );

		return scanner;
	}	
	

}
