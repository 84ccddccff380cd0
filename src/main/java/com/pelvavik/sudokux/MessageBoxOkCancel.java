/*
 * A modal OK/Cancel box: a translucent black layer fills its area, and a centered, bordered grey
 * box holds fitted message text above two buttons. Callers attach actions through setOnOkClick and
 * setOnCancelClick and show or hide the box with setVisibility.
 */
package com.pelvavik.sudokux;

import com.pelvavik.engine.ActionVoid;
import com.pelvavik.engine.CenteredFixedDesignPanel;
import com.pelvavik.engine.Color;
import com.pelvavik.engine.Panel;
import com.pelvavik.engine.TextAlignment;

public class MessageBoxOkCancel extends com.pelvavik.engine.FixedDesignPanel {

	protected com.pelvavik.engine.Button okButton;
	protected com.pelvavik.engine.Button cancelButton;

	String okButtonText;
	String cancelButtonText;
	String messageText;
	
	public MessageBoxOkCancel(int _portraitWidth, int _portraitHeight, int _landscapeWidth, int _landscapeHeight, String _messageText, String _okButtonText, String _cancelButtonText) {
		super(_portraitWidth, _portraitHeight, _landscapeWidth, _landscapeHeight);

		okButtonText = _okButtonText;
		cancelButtonText = _cancelButtonText;
		messageText = _messageText;
		
		// An alpha of 0.65 rounds to 166 of 255, which dims whatever lies beneath the box.
		setBackgroundColor(argb(0.65f, 0, 0, 0));
		
		// The centered panel is 20 larger in each direction, so the box placed at offset 10 keeps
		// a 10-unit margin on every side.
		CenteredFixedDesignPanel centerPanel = new CenteredFixedDesignPanel(_portraitWidth + 20, _portraitHeight + 20, _landscapeWidth + 20, _landscapeHeight + 20);
		centerPanel.setLeft(0);
		centerPanel.setTop(0);
		centerPanel.setRight(0);
		centerPanel.setBottom(0);
		AddChild(centerPanel);
		
		Panel boxPanel = new Panel();
		boxPanel.setLeft(10);
		boxPanel.setTop(10);
		boxPanel.setWidth(_portraitWidth, _landscapeWidth);
		boxPanel.setHeight(_portraitHeight, _landscapeHeight);
		boxPanel.setBorderColor(android.graphics.Color.BLACK);
		boxPanel.setBorderWidth(2);
		boxPanel.setBorderRadius(10);
		boxPanel.setBackgroundColor(Color.rgb(204, 204, 204));
		centerPanel.AddChild(boxPanel);

		com.pelvavik.engine.MultylineTextFitted message = new com.pelvavik.engine.MultylineTextFitted(messageText);
		message.setTop(20);
		message.setLeft(10);
		// A bottom of 80 leaves room for the 50-high buttons sitting 20 above the box's bottom
		// edge.
		message.setBottom(80);
		message.setRight(10);
		message.setFontSize(29);
		message.setTextAlign(TextAlignment.CENTER);
		boxPanel.AddChild(message);

		cancelButton = new com.pelvavik.engine.Button(cancelButtonText);
		cancelButton.setBottom(20);
		cancelButton.setRight(10);
		// Widths are portrait, landscape pairs. In a 400-wide portrait box, OK at 200 plus Cancel
		// at 170 plus two 10 margins leaves a gap of 10 between them.
		cancelButton.setWidth(170, 160);
		cancelButton.setHeight(50);
		boxPanel.AddChild(cancelButton);

		okButton = new com.pelvavik.engine.Button(okButtonText);
		okButton.setBottom(20);
		okButton.setLeft(10);
		okButton.setWidth(200, 300);
		okButton.setHeight(50);
		boxPanel.AddChild(okButton);
	}
	
	public void setOnCancelClick(ActionVoid onCancel){
		cancelButton.setOnClick(onCancel);
	}

	public void setOnOkClick(ActionVoid onOk){
		okButton.setOnClick(onOk);
	}
	
	/**
	 * Converts 0..1 channel floats to a packed ARGB int by scaling each to 0..255 and rounding
	 * half up; for example, 0.65 gives 166 (0xA6) in the top byte. A value above 1 spills into the
	 * next channel's bits.
	 */
	public static int argb(float a, float r, float g, float b) {
        return
        	((int)(a * 255.0f + 0.5f) << 24) |
            ((int)(r * 255.0f + 0.5f) << 16) |
            ((int)(g * 255.0f + 0.5f) <<  8) |
            (int)(b * 255.0f + 0.5f);
    }
}
