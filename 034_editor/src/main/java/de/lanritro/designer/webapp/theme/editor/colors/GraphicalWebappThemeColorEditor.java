/*
 * Shows the theme's main color scheme and chart scheme side by side in a scroll area, each with a
 * main-color field, a picker button and one row per scheme entry. Editing the main color, by
 * typing a valid hex and leaving the field or by picking one, makes a generator build a fresh
 * scheme. Its colors are copied into the bean's existing ColorType objects, the shared binding
 * context pushes them to all widgets, and the editor is marked dirty. Scheme entries are reached
 * by reflection through getColor<label> accessors, so the label lists must match the bean's method
 * names.
 */
package de.lanritro.designer.webapp.theme.editor.colors;

import com.google.common.base.Strings;
import com.google.common.collect.Sets;

import de.lanritro.x4.server.shared.webapp.theming.ChartScheme;
import de.lanritro.x4.server.shared.webapp.theming.ColorScheme;
import de.lanritro.x4.server.shared.webapp.theming.ColorType;
import de.lanritro.x4.server.shared.webapp.theming.Theme;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.VisualBeanEditor;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class GraphicalWebappThemeColorEditor extends VisualBeanEditor<Theme>
{

	/**
	 * Each label is appended to getColor to name an accessor, e.g. "A100" calls getColorA100.
	 */
	private static final List<String> MAIN_COLORS_LABELS = Arrays.asList(new String[]
	{ "50", "100", "200", "300", "400", "500", "600", "700", "800", "900", "A100", "A200", "A400", "A700" });

	private static final List<String> CHARTS_COLORS_LABELS = Arrays.asList(new String[]
	{ "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "GaugeAxisMin", "GaugeAxisMiddle", "GaugeAxisMax" });

	/**
	 * Chart entries that updateBeanColorScheme leaves untouched once they hold a non-empty normal
	 * color.
	 */
	private static final Set<String> GAUGE_COLORS = Sets.newHashSet("GaugeAxisMin", "GaugeAxisMiddle", "GaugeAxisMax");

	/**
	 * A '#' followed by exactly six hex digits; matches() requires the whole text to fit, so
	 * "#12345" or "336699" are rejected.
	 */
	private Pattern colorPattern = Pattern.compile("#[a-fA-F0-9]{6}");
	private ScrolledComposite scrollArea;
	private Composite content;

	@Override
	public void createPartControl(Composite parent)
	{
		super.createPartControl(parent);

		scrollArea = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		scrollArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Without expansion the content keeps the preferred size set in creaeteUI, and the minimum
		// size makes scrollbars appear when the editor is smaller.
		scrollArea.setExpandVertical(false);
		scrollArea.setExpandHorizontal(false);

		creaeteUI();
	}

	private void creaeteUI()
	{
		content = new Composite(scrollArea, SWT.NONE);
		content.setLayout(new GridLayout(2, true));

		// Each generator is given the bean's own ColorType as its main color: color500 for the
		// main scheme, color01 for the chart scheme.
		ColorScheme mainColorScheme = getBean().getColorScheme();
		generateChooseColorsArea(content, Messages.GraphicalWebappThemeEditor_Theme_Designer, new MainThemeGenarator(mainColorScheme.getColor500()), mainColorScheme, MAIN_COLORS_LABELS);

		ChartScheme chartsScheme = getBean().getChartScheme();
		generateChooseColorsArea(content, Messages.GraphicalWebappThemeEditor_Charts_Colors, new ChartsThemeGenarator(chartsScheme.getColor01()), chartsScheme, CHARTS_COLORS_LABELS);
		
		scrollArea.setContent(content);
		// Sizing comes after both groups are built and set as content, since the preferred size
		// must cover all rows.
		Point point = content.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		content.setSize(point);
		scrollArea.setMinSize(point);
	}

	@Override
	protected void refreshUI()
	{
		// Rebuilds the whole area so the rows and generators bind to the ColorType objects of the
		// current bean.
		content.dispose();
		creaeteUI();
	}

	/**
	 * Copies normal and contrast per label instead of replacing the ColorType objects, because the
	 * rows and main-color fields are bound to those objects and a replaced object would no longer
	 * reach the widgets. For the main scheme, entry 500 is generated at zero percent, which leaves
	 * the main color unchanged.
	 */
	private <T> void updateBeanColorScheme(T newColorScheme, T beanColorScheme, final List<String> colorLabels)
	{
		for (String colorValue : colorLabels)
		{
			ColorType beanColorType = getColorType(beanColorScheme, colorValue);

			ColorType paramColorType = getColorType(newColorScheme, colorValue);
			
			// Gauge colors that are already defined are kept
			if (GAUGE_COLORS.contains(colorValue) && !Strings.isNullOrEmpty(beanColorType.getNormal()))
				continue;
			
			beanColorType.setNormal(paramColorType.getNormal());
			beanColorType.setContrast(paramColorType.getContrast());
		}
	}

	/**
	 * The field is bound only after the field and button exist, and the per-entry rows go below
	 * them in the same main-color group.
	 */
	private <T> void generateChooseColorsArea(Composite content, String label, ThemeGenarator<T> themeGenerator, T beanColorScheme, final List<String> colorLabels)
	{
		Group grpTree = new Group(content, SWT.NONE);
		grpTree.setText(label);
		grpTree.setLayout(new GridLayout(1, false));
		grpTree.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, true));

		Group colorGroup = createChooseMainColorArea(Messages.GraphicalWebappThemeEditor_Main_Color, grpTree);

		Composite composite = new Composite(colorGroup, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		composite.setLayout(new GridLayout(2, false));
		Text mainColorText = createMainColorField(composite, themeGenerator, beanColorScheme, colorLabels);
		createChooseMainColorButton(composite, mainColorText, themeGenerator, beanColorScheme, colorLabels);

		bindMainColorValue(mainColorText, themeGenerator.getMainColor());
		createColorDefinitions(colorGroup, beanColorScheme, colorLabels);
	}

	private Group createChooseMainColorArea(String title, Composite grpTree)
	{
		Group grpColor = new Group(grpTree, SWT.NONE);
		grpColor.setText(title);
		grpColor.setLayout(new GridLayout(1, false));
		grpColor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		return grpColor;
	}

	private <T> Text createMainColorField(Composite parent, ThemeGenarator<T> themeGenerator, T beanColorScheme, final List<String> colorLabels)
	{
		Text mainColorText = new Text(parent, SWT.BORDER);
		mainColorText.setLayoutData(new GridData(70, 17));
		mainColorText.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				String mainHexColorModified = mainColorText.getText();
				// Acts only when the text differs from the current main color and is a full
				// six-digit hex; other text stays in the field without changing the bean.
				if (!mainHexColorModified.equals(themeGenerator.getMainColor().getNormal()) && colorPattern.matcher(mainHexColorModified).matches())
				{
					themeGenerator.setMainColor(mainHexColorModified);

					updateBeanColorScheme(themeGenerator.toColorScheme(), beanColorScheme, colorLabels);

					// updateTargets pushes the copied values to every bound widget, including this
					// field and the rows.
					getDataBindingContext().updateTargets();
					markDirty();
				}
			}
		});
		return mainColorText;
	}

	private <T> Button createChooseMainColorButton(Composite parent, Text colorText, ThemeGenarator<T> themeGenerator, T beanColorScheme, final List<String> colorLabels)
	{
		Button chooseColorButton = new Button(parent, SWT.PUSH);
		chooseColorButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, true));
		chooseColorButton.setText(Messages.GraphicalWebappThemeEditor_Choose_Color);
		chooseColorButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				String hexColor = selectColorFromDialog(chooseColorButton, colorText);
				if (hexColor != null)
				{
					themeGenerator.setMainColor(hexColor);
					
					updateBeanColorScheme(themeGenerator.toColorScheme(), beanColorScheme, colorLabels);
					getDataBindingContext().updateTargets();
					markDirty();
				}
			}
		});
		return chooseColorButton;
	}

	/**
	 * Returns the picked color as a hex string, or null when the dialog is cancelled.
	 */
	private String selectColorFromDialog(Button button, Text colorText)
	{
		ColorDialog colorDialog = new ColorDialog(button.getShell());
		colorDialog.setRGB(colorText.getBackground().getRGB());
		colorDialog.setText(Messages.GraphicalWebappThemeEditor_Choose_Color);
		RGB rgb = colorDialog.open();
		if (rgb != null)
		{
			return ThemeGenarator.toHex(rgb.red, rgb.green, rgb.blue);
		}
		return null;
	}

	/**
	 * Binds the text to the main ColorType's normal property and recolors the field whenever that
	 * property changes; the direct call paints it once at creation.
	 */
	private void bindMainColorValue(Text mainColorLabel, ColorType mainColor)
	{
		IObservableValue modelValue = PojoProperties.value(mainColor.getClass(), "normal").observe(mainColor);
		IObservableValue widgetValue = WidgetProperties.text().observe(mainColorLabel);
		getDataBindingContext().bindValue(widgetValue, modelValue).getModel().addChangeListener(e -> updateMainColorLabel(mainColorLabel, mainColor));
		updateMainColorLabel(mainColorLabel, mainColor);
	}

	private void updateMainColorLabel(Text mainColorLabel, ColorType mainColor)
	{
		Color normalColor = hexToColor(mainColor.getNormal());
		mainColorLabel.setBackground(normalColor);
		mainColorLabel.setForeground(hexToColor(mainColor.getContrast()));
	}

	/**
	 * Integer.decode accepts the leading '#', e.g. "#228b22" gives red 34, green 139, blue 34.
	 */
	private Color hexToColor(String hex)
	{
		Integer intval = Integer.decode(hex);
		return getResourceManager().getColor((intval >> 16) & 0xFF, (intval >> 8) & 0xFF, intval & 0xFF);
	}

	// Calls the scheme's getColor<label> accessor by reflection
	private <T> ColorType getColorType(T colorScheme, String colorValue)
	{
		try
		{
			return (ColorType) colorScheme.getClass().getMethod(new StringBuilder("getColor").append(colorValue).toString()).invoke(colorScheme);
		}
		catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
		{
			// Any reflective failure is logged and surfaced as an IllegalArgumentException, which
			// stops the caller.
			FrontEnd.getDefault().logException(e);
			throw new IllegalArgumentException("Cannot resolve getColor-method of the color scheme");
		}
	}

	private <T> void createColorDefinitions(Composite grpTree, T beanColorScheme, final List<String> colorLabels)
	{

		Group grpDefColor = new Group(grpTree, SWT.NONE);
		grpDefColor.setText(Messages.GraphicalWebappThemeEditor_Color_Scheme);
		// One ColorRowComposite per label, all sharing this group as parent and the editor's
		// binding context.
		colorLabels.forEach((colorLabel) ->
		{
			createColorRowComposite(grpDefColor, colorLabel, beanColorScheme);
		});
	}

	private <T> void createColorRowComposite(Group grpDefColor, String colorLabel, T colorScheme)
	{
		ColorType beanColorType = getColorType(colorScheme, colorLabel);
		ColorRowComposite themeColor = new ColorRowComposite(beanColorType, grpDefColor, colorLabel, getResourceManager(), getDataBindingContext());
		// A row's buttons have already written the bean, so the editor only needs to be marked
		// dirty.
		themeColor.setSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				markDirty();
			}
		});
	}
}
