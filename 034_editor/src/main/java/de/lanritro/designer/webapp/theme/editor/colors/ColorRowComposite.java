/*
 * Builds one editable row for a single ColorType: a bold label, a read-only text showing the
 * normal hex on a background of that color with contrast-colored text, and two buttons. The
 * contrast button flips the text color between black and white or a computed contrast, and the
 * color button opens a picker and sets both normal and contrast. Each button writes the ColorType,
 * then asks the shared binding context to refresh every target, and finally notifies an optional
 * listener so the owner can react.
 */
package de.lanritro.designer.webapp.theme.editor.colors;

import de.lanritro.x4.server.shared.webapp.theming.ColorType;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.SWTResourceManager;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.typed.PojoProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ColorRowComposite
{
	/**
	 * Compared against toHex output to detect pure white or pure black text when toggling.
	 */
	private static final String BLACK_COLOR_HEX = "#000000";
	private static final String WHITE_COLOR_HEX = "#ffffff";

	private Label colorLabel;
	private Text colorText;
	private Button contrastButton;
	private Button colorButton;

	private ColorType color;
	private SWTResourceManager resourceManager;

	private DataBindingContext dataBindingContext;

	private SelectionListener selectionListener;

	/**
	 * Replaces the parent's layout with a four-column grid for label, text and the two buttons;
	 * several rows added to the same parent therefore wrap into lines of four widgets each.
	 */
	public ColorRowComposite(ColorType color, Composite parent, String labelText, SWTResourceManager resourceManager, DataBindingContext dataBindingContext)
	{
		this.color = color;
		this.resourceManager = resourceManager;
		this.dataBindingContext = dataBindingContext;

		parent.setLayout(new GridLayout(4, false));
		parent.setLayoutData(new GridData(SWT.LEFT, SWT.LEFT, true, true));

		colorLabel = new Label(parent, SWT.NONE);
		colorLabel.setText(labelText);
		colorLabel.setFont(resourceManager.getFont("", 10, SWT.BOLD));

		colorText = new Text(parent, SWT.BORDER);
		colorText.setLayoutData(new GridData(200, 17));
		colorText.setEditable(false);

		contrastButton = new Button(parent, SWT.PUSH);
		contrastButton.setText(Messages.GraphicalWebappThemeEditor_Contrast);
		contrastButton.setToolTipText(Messages.GraphicalWebappThemeEditor_ButtonFontTooltip);

		colorButton = new Button(parent, SWT.PUSH);
		colorButton.setText(Messages.GraphicalWebappThemeEditor_Color);

		createButtonListeners();
		bindValues();
	}

	public void setSelectionListener(SelectionListener selectionListener)
	{
		this.selectionListener = selectionListener;
	}

	/**
	 * Binds both the contrast and the normal property to the same text widget; each model change
	 * listener repaints through setColor, which rewrites the text with the normal hex. The final
	 * setColor call paints the colors once, since the listeners fire only on later changes.
	 */
	private void bindValues()
	{
		IObservableValue modelValueContrast = PojoProperties.value(ColorType.class, "contrast").observe(color);
		IObservableValue widgetValueContrast = WidgetProperties.text().observe(colorText);
		dataBindingContext.bindValue(widgetValueContrast, modelValueContrast).getModel().addChangeListener(e -> setColor(color.getNormal(), color.getContrast()));

		IObservableValue modelValueNormal = PojoProperties.value(ColorType.class, "normal").observe(color);
		IObservableValue widgetValueColor = WidgetProperties.text().observe(colorText);
		dataBindingContext.bindValue(widgetValueColor, modelValueNormal).getModel().addChangeListener(e -> setColor(color.getNormal(), color.getContrast()));

		setColor(color.getNormal(), color.getContrast());
	}

	private void setColor(String normalColor, String contrastColor)
	{
		colorText.setText(normalColor);
		colorText.setBackground(hexToColor(normalColor));
		colorText.setForeground(hexToColor(contrastColor));
	}

	private void createButtonListeners()
	{
		contrastButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Reads the color currently shown rather than the bean, so once the text is black
				// or white, repeated clicks alternate between the two.
				String toogleContrast = toogleContrast(colorText.getForeground().getRed(), colorText.getForeground().getGreen(), colorText.getForeground().getBlue());

				//Just modify the view
				colorText.setForeground(hexToColor(toogleContrast));
				colorText.setText(colorText.getText());
				//Modify the bean and update the data binding targets
				color.setContrast(toogleContrast);
				dataBindingContext.updateTargets();
				
				if (selectionListener != null)
					selectionListener.widgetSelected(e);
			}
		});

		colorButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				ColorDialog colorDialog = new ColorDialog(contrastButton.getShell());
				// Starts the picker at the row's current background; open returns null when the
				// dialog is cancelled, and then nothing changes.
				colorDialog.setRGB(colorText.getBackground().getRGB());

				colorDialog.setText(Messages.GraphicalWebappThemeEditor_Choose_Color);
				RGB rgb = colorDialog.open();
				if (rgb != null)
				{
					String normalColor = ThemeGenarator.toHex(rgb.red, rgb.green, rgb.blue);
					String contrastColor = ThemeGenarator.toContrast(rgb.red, rgb.green, rgb.blue);
					
					color.setNormal(normalColor);
					color.setContrast(contrastColor);

					dataBindingContext.updateTargets();

					if (selectionListener != null)
						selectionListener.widgetSelected(e);
				}
			}
		});
	}

	/**
	 * Integer.decode accepts the leading '#', e.g. "#3e5570" gives red 62, green 85, blue 112; the
	 * resource manager supplies the matching SWT color.
	 */
	private Color hexToColor(String hex)
	{
		Integer intval = Integer.decode(hex);
		return resourceManager.getColor((intval >> 16) & 0xFF, (intval >> 8) & 0xFF, intval & 0xFF);
	}

	/**
	 * Returns black for white, white for black, and otherwise the contrast color ThemeGenarator
	 * computes for the given RGB.
	 */
	private String toogleContrast(int r, int g, int b)
	{
		String contrast = ThemeGenarator.toHex(r, g, b);
		if (WHITE_COLOR_HEX.equals(contrast))
			return BLACK_COLOR_HEX;
		else if (BLACK_COLOR_HEX.equals(contrast))
			return WHITE_COLOR_HEX;
		else
			return ThemeGenarator.toContrast(r, g, b);
	}
}
