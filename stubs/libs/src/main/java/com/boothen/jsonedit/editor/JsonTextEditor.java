// Stand-in for jsonedit's JsonTextEditor, which is not on Maven Central: a plain text editor.
package com.boothen.jsonedit.editor;

import org.eclipse.ui.editors.text.TextEditor;

/**
 * A text editor for JSON files.
 */
public class JsonTextEditor extends TextEditor {
}
