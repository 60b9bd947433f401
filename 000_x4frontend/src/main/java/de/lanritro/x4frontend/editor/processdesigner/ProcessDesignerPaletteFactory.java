/*
 * Builds GEF palettes for the process editors out of drawers and groups of creation and tool
 * entries. The WRF palette gets a components drawer and a control drawer, followed by the shared
 * drawing drawer and tools group. The BPM palettes get only the shared drawing drawer and tools
 * group, appended to a root that the caller may already have filled. Every component entry is
 * built by one helper that pairs a template (a ComponentModel instance or a ComponentModel class)
 * with a ComponentFactory, so each drop onto a diagram yields a new model object. The tools group
 * must be built for the root it ends up in, because it makes its selection tool that root's
 * default entry.
 */
package de.lanritro.x4frontend.editor.processdesigner;

import org.eclipse.gef.palette.CombinedTemplateCreationEntry;
import org.eclipse.gef.palette.ConnectionCreationToolEntry;
import org.eclipse.gef.palette.MarqueeToolEntry;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.SelectionToolEntry;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.requests.CreationFactory;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.ComponentModelRegistry;
import de.lanritro.x4frontend.model.ProcessXml;
import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ConnectionModel.ConnectionType;
import de.lanritro.x4frontend.model.component.control.ForkComponent;
import de.lanritro.x4frontend.model.component.control.JoinComponent;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.model.component.wrf.ConnectionComponent;
import de.lanritro.x4frontend.model.component.wrf.CounterComponent;
import de.lanritro.x4frontend.model.component.wrf.DocumentComponent;
import de.lanritro.x4frontend.model.component.wrf.FunctionAdapterComponent;
import de.lanritro.x4frontend.model.component.wrf.JSONComponent;
import de.lanritro.x4frontend.model.component.wrf.MappingComponent;
import de.lanritro.x4frontend.model.component.wrf.MergeComponent;
import de.lanritro.x4frontend.model.component.wrf.NestedProcessComponent;
import de.lanritro.x4frontend.model.component.wrf.PDFCreatorComponent;
import de.lanritro.x4frontend.model.component.wrf.PauseComponent;
import de.lanritro.x4frontend.model.component.wrf.SQLStatementComponent;
import de.lanritro.x4frontend.model.component.wrf.StopComponent;
import de.lanritro.x4frontend.model.component.wrf.TransactionComponent;
import de.lanritro.x4frontend.model.component.wrf.TransferAdapterComponent;
import de.lanritro.x4frontend.model.component.wrf.VariableComponent;
import de.lanritro.x4frontend.model.component.wrf.XMLComponent;
import de.lanritro.x4frontend.model.shape.Ellipse;
import de.lanritro.x4frontend.model.shape.ImageModel;
import de.lanritro.x4frontend.model.shape.Rectangle;
import de.lanritro.x4frontend.model.shape.Text;
import de.lanritro.x4frontend.tool.ConnectionModelFactory;
import de.lanritro.x4frontend.tool.ConnectorLineTool;
import de.lanritro.x4frontend.tool.PolygonTool;
import de.lanritro.x4frontend.tool.PolylineTool;
import de.lanritro.x4frontend.tool.SinglelineTool;
import de.lanritro.x4frontend.ui.Icons;

/**
 * Builds the palettes of the process editors: the WRF palette here, the others in the subclasses of the BPM and
 * process-landscape parts, from the drawers and entries this class makes.
 */
public class ProcessDesignerPaletteFactory {

	/**
	 * Protected, so only subclasses and classes of this package make factories. The factory holds
	 * no state, so every palette it builds is independent of the others.
	 */
	protected ProcessDesignerPaletteFactory() {
	}

	/**
	 * @return the WRF editor's palette: its components, the drawing tools and the tools
	 */
	public PaletteRoot createPaletteForWrfEditor() {
		// The root's label and the first drawer use the same message text.
		PaletteRoot palette = new PaletteRoot();
		palette.setLabel(Messages.ProcessDesignerPaletteFactory_components);
		// Entries show in the drawer in the order they are added below, so reordering these calls
		// reorders the palette.
		PaletteDrawer components = new PaletteDrawer(Messages.ProcessDesignerPaletteFactory_components);
		// Each entry here uses the component's class as its template, so the registry decides the
		// concrete type of every instance created.
		addComponentToPalette(components, Messages.ProcessDesignerPaletteFactory_variable, Messages.ProcessDesignerPaletteFactory_variable_desc, VariableComponent.class, Icons.VARIABLE_COMPONENT_ICON_TINY, Icons.VARIABLE_COMPONENT_ICON_SMALL);
		addComponentToPalette(components, Messages.ProcessDesignerPaletteFactory_xml, Messages.ProcessDesignerPaletteFactory_xml_desc, XMLComponent.class, Icons.XML_COMPONENT_ICON_TINY, Icons.XML_COMPONENT_ICON_SMALL);
		addComponentToPalette(components, Messages.ProcessDesignerPaletteFactory_json, Messages.ProcessDesignerPaletteFactory_json_desc, JSONComponent.class, Icons.JSON_COMPONENT_ICON_TINY, Icons.JSON_COMPONENT_ICON_SMALL);
		addComponentToPalette(components, Messages.ProcessDesignerPaletteFactory_document, Messages.ProcessDesignerPaletteFactory_document_desc, DocumentComponent.class, Icons.DOCUMENT_COMPONENT_ICON_TINY, Icons.DOCUMENT_COMPONENT_ICON_SMALL);
		addComponentToPalette(components, Messages.ProcessDesignerPaletteFactory_mapping, Messages.ProcessDesignerPaletteFactory_mapping_desc, MappingComponent.class, Icons.MAPPING_COMPONENT_ICON_TINY, Icons.MAPPING_COMPONENT_ICON_SMALL);
		addComponentToPalette(components, Messages.ProcessDesignerPaletteFactory_merge, Messages.ProcessDesignerPaletteFactory_merge_desc, MergeComponent.class, Icons.MERGE_COMPONENT_ICON_TINY, Icons.MERGE_COMPONENT_ICON_SMALL);
		addComponentToPalette(components, Messages.ProcessDesignerPaletteFactory_sqlstatement, Messages.ProcessDesignerPaletteFactory_sqlstatement_desc, SQLStatementComponent.class, Icons.SQL_STATEMENT_COMPONENT_ICON_TINY, Icons.SQL_STATEMENT_COMPONENT_ICON_SMALL);
		addComponentToPalette(components, Messages.ProcessDesignerPaletteFactory_functionadapter, Messages.ProcessDesignerPaletteFactory_functionadapter_desc, FunctionAdapterComponent.class, Icons.FUNC_ADPTR_ICON_TINY, Icons.FUNC_ADPTR_ICON_SMALL);
		addComponentToPalette(components, Messages.ProcessDesignerPaletteFactory_transferadapter, Messages.ProcessDesignerPaletteFactory_transferadapter_desc, TransferAdapterComponent.class, Icons.TRANSFER_ADAPTER_COMPONENT_ICON_TINY, Icons.TRANSFER_ADAPTER_COMPONENT_ICON_SMALL);
		addComponentToPalette(components, Messages.ProcessDesignerPaletteFactory_pdfcreator, Messages.ProcessDesignerPaletteFactory_pdfcreator_desc, PDFCreatorComponent.class, Icons.PDF_CREATOR_COMPONENT_ICON_TINY, Icons.PDF_CREATOR_COMPONENT_ICON_SMALL);
		addComponentToPalette(components, Messages.ProcessDesignerPaletteFactory_nestedprocess, Messages.ProcessDesignerPaletteFactory_nestedprocess_desc, NestedProcessComponent.class, Icons.NESTED_PROCESS_COMPONENT_ICON_TINY, Icons.NESTED_PROCESS_COMPONENT_ICON_SMALL);
		addComponentToPalette(components, Messages.ProcessDesignerPaletteFactory_transaction, Messages.ProcessDesignerPaletteFactory_transaction_desc, TransactionComponent.class, Icons.TRANSACTION_COMPONENT_ICON_TINY, Icons.TRANSACTION_COMPONENT_ICON_SMALL);
		addComponentToPalette(components, Messages.ProcessDesignerPaletteFactory_counter, Messages.ProcessDesignerPaletteFactory_counter_desc, CounterComponent.class, Icons.COUNTER_COMPONENT_ICON_TINY, Icons.COUNTER_COMPONENT_ICON_SMALL);
		addComponentToPalette(components, Messages.ProcessDesignerPaletteFactory_pause, Messages.ProcessDesignerPaletteFactory_pause_desc, PauseComponent.class, Icons.PAUSE_COMPONENT_ICON_TINY, Icons.PAUSE_COMPONENT_ICON_SMALL);
		addComponentToPalette(components, Messages.ProcessDesignerPaletteFactory_stop, Messages.ProcessDesignerPaletteFactory_stop_desc, StopComponent.class, Icons.STOP_COMPONENT_ICON_TINY, Icons.STOP_COMPONENT_ICON_SMALL);
		// The components drawer is added first, so it sits at the top of the palette.
		palette.add(components);

		// Flow-control components get their own drawer, added after the components drawer so it
		// shows below it.
		PaletteDrawer control = new PaletteDrawer(Messages.ProcessDesignerPaletteFactory_control);
		addComponentToPalette(control, Messages.ProcessDesignerPaletteFactory_fork, Messages.ProcessDesignerPaletteFactory_fork_desc, ForkComponent.class, Icons.FORK_COMPONENT_ICON_TINY, Icons.FORK_COMPONENT_ICON_SMALL);
		addComponentToPalette(control, Messages.ProcessDesignerPaletteFactory_join, Messages.ProcessDesignerPaletteFactory_join_desc, JoinComponent.class, Icons.JOIN_COMPONENT_ICON_TINY, Icons.JOIN_COMPONENT_ICON_SMALL);
		addComponentToPalette(control, Messages.ProcessDesignerPaletteFactory_condition, Messages.ProcessDesignerPaletteFactory_condition_desc, ConditionComponent.class, Icons.CONDITION_COMPONENT_ICON_TINY, Icons.CONDITION_COMPONENT_ICON_SMALL);
		addComponentToPalette(control, Messages.ProcessDesignerPaletteFactory_connection, Messages.ProcessDesignerPaletteFactory_connection_desc, ConnectionComponent.class, Icons.CONNECTION_COMPONENT_TINY, Icons.CONNECTION_COMPONENT_SMALL);
		palette.add(control);

		// The drawing drawer and tools group come last, in the same order as on the BPM palettes.
		// The root is passed along so the selection tool can become its default entry.
		palette.add(createDrawingDrawer());
		palette.add(createToolsGroup(palette));
		return palette;
	}

	/**
	 * @return a palette of the drawing tools and the tools, which the BPM part's factory fills with its components
	 */
	public PaletteRoot createPaletteForBpmEditor() {
		// Starts from an empty root, so the result holds only the drawing drawer and tools group
		// until a caller adds components.
		return createPaletteForFreeFlowModeBpm(new PaletteRoot());
	}

	/**
	 * Adds the drawing tools and the tools to the palette, which the BPM part's factory fills with the components
	 * of a free-flow model.
	 *
	 * @return the palette
	 */
	public PaletteRoot createPaletteForFreeFlowModeBpm(PaletteRoot palette) {
		// Appends to whatever the root already holds, so drawers added before this call stay above
		// the drawing drawer and tools group.
		palette.add(createDrawingDrawer());
		palette.add(createToolsGroup(palette));
		return palette;
	}

	/**
	 * @return the group of the selection, marquee and sequence flow tools; the selection tool becomes the palette's
	 *         default
	 */
	protected PaletteContainer createToolsGroup(PaletteRoot palette) {
		PaletteGroup tools = new PaletteGroup(Messages.ProcessDesignerPaletteFactory_tools);
		ToolEntry selection = new SelectionToolEntry();
		tools.add(selection);
		// The default is set on the passed root, so this group must be added to that same root for
		// the default to be one of its entries.
		palette.setDefaultEntry(selection);
		tools.add(new MarqueeToolEntry());
		// The factory makes every connection drawn with this entry a sequence connection. The tiny
		// and small icons serve as the entry's small and large icons.
		tools.add(new ConnectionCreationToolEntry(Messages.ProcessDesignerPaletteFactory_sequence, Messages.ProcessDesignerPaletteFactory_sequence_desc,
				new ConnectionModelFactory(ConnectionType.SEQUENCE), Icons.CONNECTOR_SHAPE_LINE_TINY.getImageDescriptor(), Icons.CONNECTOR_SHAPE_LINE_SMALL.getImageDescriptor()));
		return tools;
	}

	/**
	 * @return the drawer of the shapes and lines that can be drawn on any diagram
	 */
	protected PaletteContainer createDrawingDrawer() {
		PaletteDrawer drawing = new PaletteDrawer(Messages.ProcessDesignerPaletteFactory_drawing);
		// Lines, connectors and polygons are tool entries whose tool class is instantiated on
		// selection. The rectangle, ellipse, text box and image are template entries, created like
		// components.
		drawing.add(new ProcessDesignerToolEntry(Messages.ProcessDesignerPaletteFactory_connector, Messages.ProcessDesignerPaletteFactory_connector_desc,
				Icons.CONNECTOR_SHAPE_LINE_TINY.getImageDescriptor(), Icons.CONNECTOR_SHAPE_LINE_SMALL.getImageDescriptor(), ConnectorLineTool.class));
		addComponentToPalette(drawing, Messages.ProcessDesignerPaletteFactory_rectangle, Messages.ProcessDesignerPaletteFactory_rectangle_desc, Rectangle.class, Icons.SHAPE_RECTANGLE_TINY, Icons.SHAPE_RECTANGLE_SMALL);
		addComponentToPalette(drawing, Messages.ProcessDesignerPaletteFactory_ellipse, Messages.ProcessDesignerPaletteFactory_ellipse_desc, Ellipse.class, Icons.SHAPE_ELLIPSE_TINY, Icons.SHAPE_ELLIPSE_SMALL);
		addComponentToPalette(drawing, Messages.ProcessDesignerPaletteFactory_textbox, Messages.ProcessDesignerPaletteFactory_textbox_desc, Text.class, Icons.SHAPE_TEXT_TINY, Icons.SHAPE_TEXT_SMALL);
		drawing.add(new ProcessDesignerToolEntry(Messages.ProcessDesignerPaletteFactory_polygon, Messages.ProcessDesignerPaletteFactory_drawapolygon,
				Icons.SHAPE_POLYGON_TINY.getImageDescriptor(), Icons.SHAPE_POLYGON_SMALL.getImageDescriptor(), PolygonTool.class));
		drawing.add(new ProcessDesignerToolEntry(Messages.ProcessDesignerPaletteFactory_polyline, Messages.ProcessDesignerPaletteFactory_drawapolyline,
				Icons.SHAPE_POLYLINE_TINY.getImageDescriptor(), Icons.SHAPE_POLYLINE_SMALL.getImageDescriptor(), PolylineTool.class));
		drawing.add(new ProcessDesignerToolEntry(Messages.ProcessDesignerPaletteFactory_line, Messages.ProcessDesignerPaletteFactory_drawaline,
				Icons.SHAPE_LINE_TINY.getImageDescriptor(), Icons.SHAPE_LINE_SMALL.getImageDescriptor(), SinglelineTool.class));
		addComponentToPalette(drawing, Messages.ProcessDesignerPaletteFactory_image, Messages.ProcessDesignerPaletteFactory_image_desc, ImageModel.class, Icons.SHAPE_IMAGE_TINY, Icons.SHAPE_IMAGE_SMALL);
		return drawing;
	}

	/**
	 * Adds an entry that creates a component, by click or by dragging it onto the diagram.
	 *
	 * @param component a component to copy for each creation, or the class of the component (its registered
	 *        subclass is created, see {@link ComponentModelRegistry#create(Class)})
	 */
	protected void addComponentToPalette(PaletteContainer container, String label, String description, Object component, Icons tinyIcon, Icons smallIcon) {
		// The same object is the entry's template, handed over on drag and drop, and the factory's
		// source, which makes the object actually created. The tiny icon becomes the entry's small
		// icon and the small icon its large one.
		container.add(new CombinedTemplateCreationEntry(label, description, component, new ComponentFactory(component), tinyIcon.getImageDescriptor(),
				smallIcon.getImageDescriptor()));
	}

	/**
	 * Makes the components of a palette entry: copies of its template or new instances of its class.
	 */
	static class ComponentFactory implements CreationFactory {

		/**
		 * Either a Class of a ComponentModel subtype or a ComponentModel instance; any other
		 * object makes getNewObject fail on its cast.
		 */
		private final Object component;

		ComponentFactory(Object component) {
			this.component = component;
		}

		/**
		 * The cast is unchecked, so a Class given here is taken on trust to be a ComponentModel
		 * subtype.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public Object getNewObject() {
			// A class yields a new instance from the registry on each call. A template is copied
			// instead, so every creation is a separate object and the template is not itself the
			// object added to the diagram.
			if (component instanceof Class) {
				return ComponentModelRegistry.create((Class<? extends ComponentModel>) component);
			}
			return ProcessXml.copy((ComponentModel) component);
		}

		@Override
		public Object getObjectType() {
			// For a class entry this is the requested class, even when the registry creates a
			// subclass of it. For a template it is the template's runtime class.
			return component instanceof Class ? component : component.getClass();
		}
	}
}
