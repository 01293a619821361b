package com.ibm.usmi.console.widgets.dialog;

import java.io.Serializable;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlCommandButton;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;

/* Stand-in for the console's message dialog: a message (text or a panel) above a row of buttons; pressing one
 * tells the listener its place in the row. */
public class MessageDialog {
    private final UIComponent content;
    private final List<ButtonDescriptor> buttons;
    private final IMessageDialogListener listener;

    public MessageDialog(String message, List<ButtonDescriptor> buttons, IMessageDialogListener listener) {
        this(text(message), buttons, listener);
    }

    public MessageDialog(UIComponent content, List<ButtonDescriptor> buttons, IMessageDialogListener listener) {
        this.content = content;
        this.buttons = buttons;
        this.listener = listener;
    }

    private static UIComponent text(String message) {
        HtmlOutputText text = new HtmlOutputText();
        text.setValue(message);
        return text;
    }

    public UIComponent getUIComponent() {
        HtmlPanelGrid dialog = new HtmlPanelGrid();
        dialog.setColumns(1);
        dialog.getChildren().add(content);
        HtmlPanelGrid row = new HtmlPanelGrid();
        row.setColumns(buttons.size());
        for (int i = 0; i < buttons.size(); i++) {
            HtmlCommandButton button = new HtmlCommandButton();
            button.setValue(buttons.get(i).getLabel());
            button.addActionListener(new Pressed(listener, i));
            row.getChildren().add(button);
        }
        dialog.getChildren().add(row);
        return dialog;
    }

    private static final class Pressed implements ActionListener, Serializable {
        private final transient IMessageDialogListener listener;
        private final int buttonId;

        Pressed(IMessageDialogListener listener, int buttonId) {
            this.listener = listener;
            this.buttonId = buttonId;
        }

        public void processAction(ActionEvent event) { listener.buttonPressed(buttonId); }
    }
}
