/*
 * Builds the icon page of the adapter editor: groups for 48, 32, 24 and 16 pixel icons, each
 * holding a preview label and a read-only combo box of picture files from the project's Icons
 * folder. Each combo's selection is bound to the matching icon property of the bean, so choosing a
 * file writes its path into the bean, redraws that preview and notifies the change listener. When
 * the project changes, reloadIconsComboBoxes refills every combo with the new file list.
 */
package de.lanritro.designer.esb.nativeadapter;

import de.lanritro.x4.server.shared.adapters.beans.NativeAdapterDefinition;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.Icons;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.observable.ChangeEvent;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.ViewerProperties;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class IconsTab extends Composite {
	/**
	 * Read once from the provider at construction, so a tab keeps editing that bean and a
	 * different bean needs a new IconsTab.
	 */
	private final NativeAdapterDefinition bean;

	private final NativeAdapterDefinitonChangeListener changeListener;

	/**
	 * Replaced by reloadIconsComboBoxes; loadIcons and getImage read from whichever project is
	 * current.
	 */
	private Project project;

	private final DataBindingContext dataBindingContext;

	/**
	 * The four viewers are kept so that their lists can be refilled when the project changes.
	 */
	private ComboViewer imageSize48;

	private ComboViewer imageSize32;

	private ComboViewer imageSize24;

	private ComboViewer imageSize16;


	public IconsTab(Project project, NativeAdapterDefinitionProvider nativeAdapterDefinition, NativeAdapterDefinitonChangeListener changeListener, DataBindingContext dataBindingContext,
			Composite parent) {
		super(parent, SWT.NONE);
		this.bean = nativeAdapterDefinition.get();

		this.changeListener = changeListener;
		this.project = project;
		this.dataBindingContext = dataBindingContext;

		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(this);
		GridDataFactory.defaultsFor(this).grab(true, true).applyTo(this);

		this.initIconsTab();
	}


	public void reloadIconsComboBoxes(Project project) {
		this.project = project;
		List<String> icons = this.loadIcons();

		// refresh combo boxes
		ISelection selectionSize48 = this.imageSize48.getSelection();
		// Current selections are read before the lists are replaced, then set again afterwards.
		ISelection selectionSize32 = this.imageSize32.getSelection();
		ISelection selectionSize24 = this.imageSize24.getSelection();
		ISelection selectionSize16 = this.imageSize16.getSelection();

		this.imageSize48.setInput(icons);
		this.imageSize32.setInput(icons);
		this.imageSize24.setInput(icons);
		this.imageSize16.setInput(icons);

		this.imageSize48.setSelection(selectionSize48);
		this.imageSize32.setSelection(selectionSize32);
		this.imageSize24.setSelection(selectionSize24);
		this.imageSize16.setSelection(selectionSize16);
	}


	private void initIconsTab() {
		List<String> icons = this.loadIcons();
		this.createAndLoadComboBoxIcons(icons);
	}


	private List<String> loadIcons() {
		// The path strings collected here are what the combos list and what a selection writes
		// into the bean.
		final RepositoryPath iconsFolder = new RepositoryPath(project.getRepository(), project.getName(), true, new String[] { "Icons" });

		return this.project.getAll().stream()
				.filter(path -> path.startsWith(iconsFolder))
				.filter(e -> e.getFileType().isPicture())
				.map(RepositoryPath::toProjectPathString)
				.collect(Collectors.toList());
	}


	private void createAndLoadComboBoxIcons(List<String> icons) {
		this.imageSize48 = this.createImageSelection(48, icons);
		this.imageSize32 = this.createImageSelection(32, icons);
		this.imageSize24 = this.createImageSelection(24, icons);
		this.imageSize16 = this.createImageSelection(16, icons);
	}


	private ComboViewer createImageSelection(final int iconSize, List<String> icons) {
		Group iconGroup = new Group(this, SWT.NONE);
		// For size 32 the title reads "Icon 32x32 px".
		StringBuilder sb = new StringBuilder("Icon ").append(iconSize).append("x").append(iconSize).append(" px");
		iconGroup.setText(sb.toString());
		iconGroup.setLayout(new GridLayout(2, false));
		iconGroup.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		GridDataFactory.fillDefaults().grab(true, false).applyTo(iconGroup);

		Label imageLabel = new Label(iconGroup, SWT.NONE);
		// The preview starts from the bean's current value before the combo is bound.
		this.updateLabelImage(imageLabel, iconSize);
		imageLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

		// The property name is built from the size, so 48 gives icon48, bound to the bean's icon48
		// getter and setter. The callback redraws this group's preview on each change.
		return this.createComboBox(iconGroup, new StringBuilder("icon").append(iconSize).toString(),
				icons, () -> this.updateLabelImage(imageLabel, iconSize));
	}


	/**
	 * The previous image is disposed before the new one is set. This is possible because getImage
	 * hands back newly created images, including a copy of the shared default icon, so the shared
	 * icon itself is never disposed here.
	 */
	private void updateLabelImage(Label imageLabel, int iconSize) {
		if (imageLabel.getImage() != null) {
			imageLabel.getImage().dispose();
		}
		Image img = this.getImage(iconSize);
		imageLabel.setImage(img);
	}


	/**
	 * A blank path, a repository error or an undecodable file all fall back to a copy of the
	 * default icon; otherwise the file is loaded and scaled to size by size pixels.
	 */
	private Image getImage(final int iconSize) {
		try {
			final String iconPath = this.getCurrentImagePath(iconSize);

			//use default
			if (iconPath == null || iconPath.trim().isEmpty()) {
				return new Image(this.getDisplay(), this.getDefaultIcon(iconSize), SWT.NONE);
			}


			// Splits the path on slashes and backslashes, so "Icons/app.png" gives the segments
			// Icons and app.png.
			final RepositoryPath imagePath = new RepositoryPath(project.getRepository(), project.getName(), false, iconPath.trim().split("[/\\\\]"));
			final Image orgImage = new Image(this.getDisplay(), new ByteArrayInputStream(ProjectRepository.INSTANCE.getFileContent(imagePath)));
			final Image scaledImage = new Image(this.getDisplay(), orgImage.getImageData().scaledTo(iconSize, iconSize));
			// The unscaled image is no longer needed once its scaled copy exists.
			orgImage.dispose();
			return scaledImage;

		} catch (ServiceException | SWTException e) {
			//no image was found or the image file is broken
			return new Image(this.getDisplay(), this.getDefaultIcon(iconSize), SWT.NONE);
		}
	}


	/**
	 * Only 16, 24, 32 and 48 are accepted, the same sizes createAndLoadComboBoxIcons builds; any
	 * other size throws.
	 */
	private Image getDefaultIcon(final int iconSize) {
		switch (iconSize) {
		case 16:
			return Icons.FUNC_ADPTR_ICON_TINY.getImage();
		case 24:
			return Icons.FUNC_ADPTR_ICON_SMALL.getImage();
		case 32:
			return Icons.FUNC_ADPTR_ICON_NORMAL.getImage();
		case 48:
			return Icons.FUNC_ADPTR_ICON_LARGE.getImage();
		default:
			throw new IllegalArgumentException(new StringBuilder("Icon size is not supported: ").append(iconSize).toString());
		}
	}


	private String getCurrentImagePath(int iconSize) {
		switch (iconSize) {
		case 16:
			return this.bean.getIcon16();
		case 24:
			return this.bean.getIcon24();
		case 32:
			return this.bean.getIcon32();
		case 48:
			return this.bean.getIcon48();
		default:
			throw new IllegalArgumentException(new StringBuilder("Icon size is not supported: ").append(iconSize).toString());
		}
	}


	private ComboViewer createComboBox(Composite parent, String property, List<String> items, Runnable listener) {
		// Read-only, so only files from the supplied list can be chosen.
		ComboViewer comboViewer = new ComboViewer(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
		Combo comboWidget = comboViewer.getCombo();
		comboViewer.getControl().setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, true));
		comboViewer.setContentProvider(ArrayContentProvider.getInstance());
		comboViewer.setInput(items);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(comboWidget);
		this.bindValue(comboViewer, property, listener);
		return comboViewer;
	}


	/**
	 * Binds the combo's single selection to the bean property in the shared context. On each model
	 * change the preview callback runs before the editor's change listener.
	 */
	private void bindValue(ComboViewer comboViewer, String property, Runnable listener) {
		NativeAdapterDefinition beanToEdit = this.bean;
		IObservableValue modelValue = PojoProperties.value(NativeAdapterDefinition.class, property).observe(beanToEdit);
		final IViewerObservableValue comboValue = ViewerProperties.singleSelection().observe(comboViewer);
		final Binding binding = this.dataBindingContext.bindValue(comboValue, modelValue);
		binding.getModel().addChangeListener((ChangeEvent event) -> {
			listener.run();
			this.changeListener.onChange();
		});

	}

	/**
	 * Supplies the edited bean; the editor passes getBean.
	 */
	@FunctionalInterface
	public static interface NativeAdapterDefinitionProvider extends Supplier<NativeAdapterDefinition> {

	}

	/**
	 * Called after an icon selection changes the bean; the editor passes markDirty.
	 */
	@FunctionalInterface
	public static interface NativeAdapterDefinitonChangeListener {
		void onChange();
	}

}
