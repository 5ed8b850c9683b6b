/*
 * Abstract EditPanel subtype that declares no members of its own.
 */
package com.norvenia.stickers.editor;

public abstract class EditorPanelBase extends EditPanel {

}
