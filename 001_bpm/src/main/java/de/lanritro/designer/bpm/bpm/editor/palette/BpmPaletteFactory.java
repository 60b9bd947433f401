/*
 * Builds the GEF palettes for the BPM process editor from one shared factory instance. Each public
 * method fills a PaletteRoot by appending drawers in a fixed order. Each private create method
 * builds a new PaletteDrawer and fills it through the inherited addComponentToPalette overloads or
 * with ProcessDesignerToolEntry objects. The standard editor palette gets one combined events
 * drawer. The free-flow palette splits events into start, intermediate, non-interrupting
 * intermediate and end drawers. Both then share the activity, gateway, artefact, drawing and tools
 * sections, and the activities drawer also pulls in entries contributed through the Eclipse
 * extension registry.
 */
package de.lanritro.designer.bpm.bpm.editor.palette;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerPaletteFactory;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerToolEntry;
import de.lanritro.x4frontend.model.bpm.PoolModel;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.component.bpm.activity.Activity;
import de.lanritro.x4frontend.model.component.bpm.activity.ActivityType;
import de.lanritro.x4frontend.model.component.bpm.artefact.Annotation;
import de.lanritro.x4frontend.model.component.bpm.artefact.DataObject;
import de.lanritro.x4frontend.model.component.bpm.artefact.DataStore;
import de.lanritro.x4frontend.model.component.bpm.event.EndEventComponent;
import de.lanritro.x4frontend.model.component.bpm.event.EndEventTypes;
import de.lanritro.x4frontend.model.component.bpm.event.IntermediateEventComponent;
import de.lanritro.x4frontend.model.component.bpm.event.IntermediateEventTypes;
import de.lanritro.x4frontend.model.component.bpm.event.NoneTimerBasedEventModel;
import de.lanritro.x4frontend.model.component.bpm.event.StartEventComponent;
import de.lanritro.x4frontend.model.component.bpm.event.StartEventTypes;
import de.lanritro.x4frontend.model.component.bpm.event.TimerBasedEventModel;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndJoinComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.OrForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.OrJoinComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.XorForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.XorJoinComponent;
import de.lanritro.x4frontend.model.component.wrf.ConnectionComponent;
import de.lanritro.x4frontend.model.shape.Ellipse;
import de.lanritro.x4frontend.model.shape.Group;
import de.lanritro.x4frontend.model.shape.ImageModel;
import de.lanritro.x4frontend.model.shape.Rectangle;
import de.lanritro.x4frontend.model.shape.Text;
import de.lanritro.x4frontend.tool.AssociationTool;
import de.lanritro.x4frontend.tool.ConnectorLineTool;
import de.lanritro.x4frontend.tool.MessageflowTool;
import de.lanritro.x4frontend.tool.PolygonTool;
import de.lanritro.x4frontend.tool.PolylineTool;
import de.lanritro.x4frontend.tool.SinglelineTool;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.tools.AbstractTool;

/**
 * The class has no instance fields and every create method builds new drawers, entries and
 * component objects on each call, so repeated callers get independent palettes from the same
 * factory object.
 */
public class BpmPaletteFactory extends ProcessDesignerPaletteFactory
{
  /**
   * Created eagerly during class initialisation and used by callers as the single entry point for
   * both palette builders.
   */
  public static final BpmPaletteFactory INSTANCE = new BpmPaletteFactory();

  /**
   * Private so that code outside this class cannot create further factories and goes through
   * INSTANCE instead.
   */
  private BpmPaletteFactory()
  {}

  /**
   * Builds a brand-new root on every call. GEF shows a container's children in the order they were
   * added, so moving an add call here reorders the sections the user sees.
   */
  @Override
  public PaletteRoot createPaletteForBpmEditor()
  {
    PaletteRoot palette = new PaletteRoot();
    palette.setLabel( Messages.ProcessDesignerPaletteFactory_components );

    // Uses the single reduced events drawer, unlike the free-flow palette, which adds four
    // separate event drawers in its place.
    palette.add( createEventsDrawer() );
    palette.add( createActivities() );
    palette.add( createGateways() );
    palette.add( createArtefacts() );
    palette.add( createBpmDrawingDrawer() );
    // The inherited tools group goes last and is given the root under construction as its
    // argument, after the five drawers are already in it.
    palette.add( createToolsGroup( palette ) );

    return palette;
  }

  /**
   * Works on a root supplied by the caller instead of creating one. It overwrites the label,
   * appends nine entries after any children the root already has, and returns that same object. A
   * null root fails with a NullPointerException at setLabel. Calling it twice on one root appends
   * every drawer a second time, because each call creates new drawers.
   */
  @Override
  public PaletteRoot createPaletteForFreeFlowModeBpm( PaletteRoot palette )
  {
    palette.setLabel( Messages.ProcessDesignerPaletteFactory_components );

    // These four drawers take the place of createEventsDrawer and hold 10 start, 18 intermediate,
    // 11 non-interrupting intermediate and 9 end entries, in that order.
    palette.add( createStartEventDrawer() );
    palette.add( createIntermediateEventDrawer() );
    palette.add( createNonInterruptingIntermediateEventDrawer() );
    palette.add( createEndEventDrawer() );
    palette.add( createActivities() );
    palette.add( createGateways() );
    palette.add( createArtefacts() );
    palette.add( createBpmDrawingDrawer() );
    palette.add( createToolsGroup( palette ) );

    return palette;
  }

  /**
   * A reduced event set for the standard editor: the none intermediate event, the timer-based
   * event, and the none and terminate end events. The same four label, description and icon
   * combinations are repeated in createIntermediateEventDrawer and createEndEventDrawer, so
   * editing one copy leaves the other unchanged.
   */
  private PaletteContainer createEventsDrawer()
  {
    PaletteDrawer eventDrawer = new PaletteDrawer( Messages.ProcessDesignerPaletteFactory_events );
    // Icons come from the event type's getIcons() array. Element 3 goes in the argument slot that
    // other calls fill with a *_TINY constant, and element 2 goes in the *_SMALL slot. The array
    // therefore needs at least four elements, or this line throws ArrayIndexOutOfBoundsException
    // while the palette is being built.
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_noneintermediate, Messages.ProcessDesignerPaletteFactory_noneintermediate_desc, new IntermediateEventComponent( IntermediateEventTypes.NONE_INTERMEDIATE ), IntermediateEventTypes.NONE_INTERMEDIATE.getIcons()[3], IntermediateEventTypes.NONE_INTERMEDIATE.getIcons()[2] );
    // The timer event is its own model class rather than an IntermediateEventComponent with a
    // type, so it has no getIcons() array and takes its icons straight from Icons.
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_TimerBasedEvent, Messages.ProcessDesignerPaletteFactory_TimerBasedEvent_desc, new TimerBasedEventModel(), Icons.INTERMEDIATE_TIMER_ICON_TINY, Icons.INTERMEDIATE_TIMER_ICON_SMALL );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_end, Messages.ProcessDesignerPaletteFactory_bpm_end_desc, new EndEventComponent( EndEventTypes.NONE_END ), Icons.END_GENERAL_ICON_TINY, Icons.END_GENERAL_ICON_SMALL );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_terminateend, Messages.ProcessDesignerPaletteFactory_terminateend_desc, new EndEventComponent( EndEventTypes.TERMINATE_END ), Icons.END_TERMINATE_ICON_TINY, Icons.END_TERMINATE_ICON_SMALL );

    return eventDrawer;
  }

  /**
   * Adds one built-in entry, then entries contributed through the extension point. Contributed
   * entries therefore always follow the built-in Activity entry, in the order the registry returns
   * their configuration elements.
   */
  private PaletteEntry createActivities()
  {
    PaletteDrawer activityDrawer = new PaletteDrawer( Messages.ProcessDesignerPaletteFactory_activities );
    // A new Activity of ActivityType.NONE is created on each call. Label and description are plain
    // literals here rather than Messages keys.
    addComponentToPalette( activityDrawer, "Activity", "Add Activity", new Activity( ActivityType.NONE ), Icons.SUB_ICON_TINY, Icons.SUB_ICON_SMALL );

    // add palette entries contributed by extensions
    try
    {
      // The registry returns an empty array when nothing is contributed, and the drawer then holds
      // only the built-in entry.
      IConfigurationElement[] extensions = Platform.getExtensionRegistry().getConfigurationElementsFor( "de.lanritro.designer.bpm.bpm.CaseManagementPaletteExtension" ); //$NON-NLS-1$

      for( IConfigurationElement extensionConfig : extensions )
      {
        // Instantiates the class named by the element's "class" attribute. A CoreException here
        // jumps to the catch below, which skips all remaining elements but keeps the entries
        // already added.
        Object extension = extensionConfig.createExecutableExtension( "class" ); //$NON-NLS-1$
        // Objects of any other type are skipped silently, with nothing logged, so a contribution
        // with the wrong class simply does not show up.
        if( extension instanceof ComponentDefinition )
        {
          // The entry is added through SafeRunner, so a runtime failure inside the contributed
          // definition is reported there and the loop continues with the next element.
          executeExtension( (ComponentDefinition) extension, activityDrawer );
        }
      }
    }
    catch( CoreException e )
    {
      // Only CoreException reaches this point. It is logged and the partly filled drawer is still
      // returned, so the palette keeps an activities drawer even when a contribution cannot be
      // created.
      FrontEnd.getDefault().logException( e );
    }

    return activityDrawer;
  }

  /**
   * Gateways use the addComponentToPalette overload that takes a Class rather than a component
   * instance, as most artefact and drawing entries do. It adds six entries as fork/join pairs for
   * AND, OR and XOR, in that order.
   */
  private PaletteEntry createGateways()
  {
    PaletteDrawer gatewayDrawer = new PaletteDrawer( Messages.ProcessDesignerPaletteFactory_gateways );
    addComponentToPalette( gatewayDrawer, Messages.ProcessDesignerPaletteFactory_andforkgateway, Messages.ProcessDesignerPaletteFactory_bpm_and_fork_desc, AndForkComponent.class, Icons.AND_FORK_ICON_PALETTE_TINY, Icons.AND_FORK_ICON_PALETTE_SMALL );
    addComponentToPalette( gatewayDrawer, Messages.ProcessDesignerPaletteFactory_andjoingateway, Messages.ProcessDesignerPaletteFactory_bpm_and_join_desc, AndJoinComponent.class, Icons.AND_JOIN_ICON_PALETTE_TINY, Icons.AND_JOIN_ICON_PALETTE_SMALL );
    addComponentToPalette( gatewayDrawer, Messages.ProcessDesignerPaletteFactory_orgatewayfork, Messages.ProcessDesignerPaletteFactory_orgatewayfork_desc, OrForkComponent.class, Icons.OR_FORK_ICON_PALETTE_TINY, Icons.OR_FORK_ICON_PALETTE_SMALL );
    addComponentToPalette( gatewayDrawer, Messages.ProcessDesignerPaletteFactory_orgatewayjoin, Messages.ProcessDesignerPaletteFactory_orgatewayjoin_desc, OrJoinComponent.class, Icons.OR_JOIN_ICON_PALETTE_TINY, Icons.OR_JOIN_ICON_PALETTE_SMALL );
    addComponentToPalette( gatewayDrawer, Messages.ProcessDesignerPaletteFactory_xorgatewayfork, Messages.ProcessDesignerPaletteFactory_xorgatewayfork_desc, XorForkComponent.class, Icons.XOR_FORK_ICON_PALETTE_TINY, Icons.XOR_FORK_ICON_PALETTE_SMALL );
    addComponentToPalette( gatewayDrawer, Messages.ProcessDesignerPaletteFactory_xorgatewayjoin, Messages.ProcessDesignerPaletteFactory_xorgatweayjoin_desc, XorJoinComponent.class, Icons.XOR_JOIN_ICON_PALETTE_TINY, Icons.XOR_JOIN_ICON_PALETTE_SMALL );

    return gatewayDrawer;
  }

  /**
   * Combines two kinds of entries. First come ProcessDesignerToolEntry objects bound to tool
   * classes for message flow and association lines. Then come component entries for pool, data
   * object, data store, annotation and group. The drawer shows them in the order they are added.
   */
  private PaletteEntry createArtefacts()
  {
    ToolEntry tool;
    PaletteDrawer artefactDrawer = new PaletteDrawer( Messages.ProcessDesignerPaletteFactory_artefacts );
    // Passes the label, the description, the tiny and then the small icon, and the tool class to
    // instantiate. The Icons values are turned into descriptors with getImageDescriptor here,
    // while addComponentToPalette receives the Icons values themselves.
    tool = new ProcessDesignerToolEntry( "Message Flow", "Add Message Flow", Icons.MESSAGEFLOW_SHAPE_LINE_TINY.getImageDescriptor(), Icons.MESSAGEFLOW_SHAPE_LINE_SMALL.getImageDescriptor(), MessageflowTool.class ); //$NON-NLS-1$ //$NON-NLS-2$
    artefactDrawer.add( tool );

    ToolEntry tool2;
    // A second variable holds the association entry. It is separate from the first, and both
    // entries stay in the drawer.
    tool2 = new ProcessDesignerToolEntry( "Association", "Add Association", Icons.ASSOCIATION_SHAPE_LINE_TINY.getImageDescriptor(), Icons.ASSOCIATION_SHAPE_LINE_SMALL.getImageDescriptor(), AssociationTool.class ); //$NON-NLS-1$ //$NON-NLS-2$
    artefactDrawer.add( tool2 );

    // The pool model comes from the model.bpm package rather than the artefact package, yet it is
    // placed in this drawer and added through the Class overload like the entries below.
    addComponentToPalette( artefactDrawer, Messages.ProcessDesignerPaletteFactory_pool, Messages.ProcessDesignerPaletteFactory_pool_desc, PoolModel.class, Icons.SHAPE_POOL_TINY, Icons.SHAPE_POOL_SMALL );
    addComponentToPalette( artefactDrawer, Messages.ProcessDesignerPaletteFactory_dataobject, Messages.ProcessDesignerPaletteFactory_bpm_data_desc, DataObject.class, Icons.DATAOBJECT_ICON_TINY, Icons.DATAOBJECT_ICON_SMALL );
    // Label and description are literals here, unlike the neighbouring entries that read theirs
    // from Messages.
    addComponentToPalette( artefactDrawer, "Data Store", "Add data store", DataStore.class, Icons.DATASTORE_ICON_TINY, Icons.DATASTORE_ICON_SMALL );
    addComponentToPalette( artefactDrawer, Messages.ProcessDesignerPaletteFactory_annotation, Messages.ProcessDesignerPaletteFactory_annotation_desc, Annotation.class, Icons.SHAPE_ANNOTATION_TINY, Icons.SHAPE_ANNOTATION_SMALL );
    // Group is the shape class imported from model.shape, the same package as the drawing shapes
    // in the next drawer.
    addComponentToPalette( artefactDrawer, Messages.ProcessDesignerPaletteFactory_group, Messages.ProcessDesignerPaletteFactory_group_desc, Group.class, Icons.SHAPE_GROUP_TINY, Icons.SHAPE_GROUP_SMALL );

    return artefactDrawer;
  }

  /**
   * Interleaves component entries (connection, rectangle, ellipse, text, image) with tool entries
   * (connector, polygon, polyline, line). This interleaving fixes the visible order, and the image
   * entry comes last.
   */
  private PaletteEntry createBpmDrawingDrawer()
  {
    // One variable is reused for all four tool entries. Each entry is added to the drawer before
    // the variable is reassigned, so none of them is lost.
    ToolEntry tool;
    PaletteDrawer drawingDrawer = new PaletteDrawer( Messages.ProcessDesignerPaletteFactory_drawing );
    addComponentToPalette( drawingDrawer, Messages.ProcessDesignerPaletteFactory_connection, Messages.ProcessDesignerPaletteFactory_connection_desc, ConnectionComponent.class, Icons.CONNECTION_COMPONENT_TINY, Icons.CONNECTION_COMPONENT_SMALL );

    tool = new ProcessDesignerToolEntry( Messages.ProcessDesignerPaletteFactory_connector, Messages.ProcessDesignerPaletteFactory_connector_desc, Icons.CONNECTOR_SHAPE_LINE_TINY.getImageDescriptor(), Icons.CONNECTOR_SHAPE_LINE_SMALL.getImageDescriptor(), ConnectorLineTool.class );
    drawingDrawer.add( tool );

    addComponentToPalette( drawingDrawer, Messages.ProcessDesignerPaletteFactory_rectangle, Messages.ProcessDesignerPaletteFactory_rectangle_desc, Rectangle.class, Icons.SHAPE_RECTANGLE_TINY, Icons.SHAPE_RECTANGLE_SMALL );
    addComponentToPalette( drawingDrawer, Messages.ProcessDesignerPaletteFactory_ellipse, Messages.ProcessDesignerPaletteFactory_ellipse_desc, Ellipse.class, Icons.SHAPE_ELLIPSE_TINY, Icons.SHAPE_ELLIPSE_SMALL );
    addComponentToPalette( drawingDrawer, Messages.ProcessDesignerPaletteFactory_textbox, Messages.ProcessDesignerPaletteFactory_textbox_desc, Text.class, Icons.SHAPE_TEXT_TINY, Icons.SHAPE_TEXT_SMALL );

    tool = new ProcessDesignerToolEntry( Messages.ProcessDesignerPaletteFactory_polygon, Messages.ProcessDesignerPaletteFactory_drawapolygon, Icons.SHAPE_POLYGON_TINY.getImageDescriptor(), Icons.SHAPE_POLYGON_SMALL.getImageDescriptor(), PolygonTool.class );
    // Only the polygon entry sets PROPERTY_UNLOAD_WHEN_FINISHED explicitly. A GEF ToolEntry passes
    // its properties to the tool it creates, so the polygon tool is unloaded once it finishes. The
    // polyline and line entries set nothing and keep the tool's own default.
    tool.setToolProperty( AbstractTool.PROPERTY_UNLOAD_WHEN_FINISHED, Boolean.TRUE );

    drawingDrawer.add( tool );

    tool = new ProcessDesignerToolEntry( Messages.ProcessDesignerPaletteFactory_polyline, Messages.ProcessDesignerPaletteFactory_drawapolyline, Icons.SHAPE_POLYLINE_TINY.getImageDescriptor(), Icons.SHAPE_POLYLINE_SMALL.getImageDescriptor(), PolylineTool.class );
    drawingDrawer.add( tool );

    tool = new ProcessDesignerToolEntry( Messages.ProcessDesignerPaletteFactory_line, Messages.ProcessDesignerPaletteFactory_drawaline, Icons.SHAPE_LINE_TINY.getImageDescriptor(), Icons.SHAPE_LINE_SMALL.getImageDescriptor(), SinglelineTool.class );
    drawingDrawer.add( tool );

    addComponentToPalette( drawingDrawer, Messages.ProcessDesignerPaletteFactory_image, Messages.ProcessDesignerPaletteFactory_image_desc, ImageModel.class, Icons.SHAPE_IMAGE_TINY, Icons.SHAPE_IMAGE_SMALL );

    return drawingDrawer;
  }

  /**
   * Ten start-event entries, each a new StartEventComponent for one StartEventTypes value. The
   * drawer title joins two Messages values with a single space, and the marker comment keeps that
   * literal out of externalisation.
   */
  private PaletteEntry createStartEventDrawer()
  {
    PaletteDrawer eventDrawer = new PaletteDrawer( Messages.ProcessDesignerPaletteFactory_start2_desc + " " + Messages.ProcessDesignerPaletteFactory_events );//$NON-NLS-1$
    // The none start event takes its icons from Icons constants rather than from
    // NONE_START.getIcons(), unlike the nine entries after it.
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_bpm_start, Messages.ProcessDesignerPaletteFactory_bpm_start_desc, new StartEventComponent( StartEventTypes.NONE_START ), Icons.START_GENERAL_ICON_BPM_TINY, Icons.START_GENERAL_ICON_BPM_SMALL );
    // Same icon indexing as in the events drawer: element 3 in the tiny slot, element 2 in the
    // small slot, so each of these types needs an icons array of length four or more.
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_msgstart, Messages.ProcessDesignerPaletteFactory_msgstart_desc, new StartEventComponent( StartEventTypes.MESSAGE_START ), StartEventTypes.MESSAGE_START.getIcons()[3], StartEventTypes.MESSAGE_START.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_errorstart, Messages.ProcessDesignerPaletteFactory_errorstart_desc, new StartEventComponent( StartEventTypes.ERROR_START ), StartEventTypes.ERROR_START.getIcons()[3], StartEventTypes.ERROR_START.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_multiplestart, Messages.ProcessDesignerPaletteFactory_multiplestart_desc, new StartEventComponent( StartEventTypes.MULTIPLE_START ), StartEventTypes.MULTIPLE_START.getIcons()[3], StartEventTypes.MULTIPLE_START.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_conditionalstart, Messages.ProcessDesignerPaletteFactory_conditionalstart_desc, new StartEventComponent( StartEventTypes.CONDITIONAL_START ), StartEventTypes.CONDITIONAL_START.getIcons()[3], StartEventTypes.CONDITIONAL_START.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_signalstart, Messages.ProcessDesignerPaletteFactory_signalstart_desc, new StartEventComponent( StartEventTypes.SIGNAL_START ), StartEventTypes.SIGNAL_START.getIcons()[3], StartEventTypes.SIGNAL_START.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_timerstart, Messages.ProcessDesignerPaletteFactory_timerstart_desc, new StartEventComponent( StartEventTypes.TIMER_START ), StartEventTypes.TIMER_START.getIcons()[3], StartEventTypes.TIMER_START.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_escalationstart, Messages.ProcessDesignerPaletteFactory_escalationstart_desc, new StartEventComponent( StartEventTypes.ESCALATION_START ), StartEventTypes.ESCALATION_START.getIcons()[3], StartEventTypes.ESCALATION_START.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_compensationstart, Messages.ProcessDesignerPaletteFactory_compensationstart_desc, new StartEventComponent( StartEventTypes.COMPENSATION_START ), StartEventTypes.COMPENSATION_START.getIcons()[3], StartEventTypes.COMPENSATION_START.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_parallelmultiplestart, Messages.ProcessDesignerPaletteFactory_parallelmultiplestart_desc, new StartEventComponent( StartEventTypes.PARALLELMULTIPLE_START ), StartEventTypes.PARALLELMULTIPLE_START.getIcons()[3], StartEventTypes.PARALLELMULTIPLE_START.getIcons()[2] );

    return eventDrawer;
  }

  /**
   * Eighteen entries: seventeen IntermediateEventComponent instances, each for one
   * IntermediateEventTypes value, plus one TimerBasedEventModel. Like the start drawer, the title
   * is two Messages values joined by a space.
   */
  private PaletteEntry createIntermediateEventDrawer()
  {
    PaletteDrawer eventDrawer = new PaletteDrawer( Messages.ProcessDesignerPaletteFactory_intermediate + " " + Messages.ProcessDesignerPaletteFactory_events );//$NON-NLS-1$
    // The same none-intermediate entry as in createEventsDrawer, built here as a separate
    // component instance.
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_noneintermediate, Messages.ProcessDesignerPaletteFactory_noneintermediate_desc, new IntermediateEventComponent( IntermediateEventTypes.NONE_INTERMEDIATE ), IntermediateEventTypes.NONE_INTERMEDIATE.getIcons()[3], IntermediateEventTypes.NONE_INTERMEDIATE.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_msgin, Messages.ProcessDesignerPaletteFactory_msgin_desc, new IntermediateEventComponent( IntermediateEventTypes.MESSAGE_CATCH ), IntermediateEventTypes.MESSAGE_CATCH.getIcons()[3], IntermediateEventTypes.MESSAGE_CATCH.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_msgout, Messages.ProcessDesignerPaletteFactory_msgout_desc, new IntermediateEventComponent( IntermediateEventTypes.MESSAGE_THROW ), IntermediateEventTypes.MESSAGE_THROW.getIcons()[3], IntermediateEventTypes.MESSAGE_THROW.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_cancelinter, Messages.ProcessDesignerPaletteFactory_cancelinter_desc, new IntermediateEventComponent( IntermediateEventTypes.CANCEL_INTERMEDIATE ), IntermediateEventTypes.CANCEL_INTERMEDIATE.getIcons()[3], IntermediateEventTypes.CANCEL_INTERMEDIATE.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_compin, Messages.ProcessDesignerPaletteFactory_compin_desc, new IntermediateEventComponent( IntermediateEventTypes.COMPENSATION_INTERMEDIATE_CATCH ), IntermediateEventTypes.COMPENSATION_INTERMEDIATE_CATCH.getIcons()[3], IntermediateEventTypes.COMPENSATION_INTERMEDIATE_CATCH.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_compout, Messages.ProcessDesignerPaletteFactory_compout_desc, new IntermediateEventComponent( IntermediateEventTypes.COMPENSATION_INTERMEDIATE_THROW ), IntermediateEventTypes.COMPENSATION_INTERMEDIATE_THROW.getIcons()[3], IntermediateEventTypes.COMPENSATION_INTERMEDIATE_THROW.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_errorint, Messages.ProcessDesignerPaletteFactory_errorint_desc, new IntermediateEventComponent( IntermediateEventTypes.ERROR_INTERMEDIATE ), IntermediateEventTypes.ERROR_INTERMEDIATE.getIcons()[3], IntermediateEventTypes.ERROR_INTERMEDIATE.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_escalationin, Messages.ProcessDesignerPaletteFactory_escalationin_desc, new IntermediateEventComponent( IntermediateEventTypes.ESCALATION_IN ), IntermediateEventTypes.ESCALATION_IN.getIcons()[3], IntermediateEventTypes.ESCALATION_IN.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_escalationout, Messages.ProcessDesignerPaletteFactory_escalationout_desc, new IntermediateEventComponent( IntermediateEventTypes.ESCALATION_OUT ), IntermediateEventTypes.ESCALATION_OUT.getIcons()[3], IntermediateEventTypes.ESCALATION_OUT.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_multiplein, Messages.ProcessDesignerPaletteFactory_multiplein_desc, new IntermediateEventComponent( IntermediateEventTypes.MULTIPLE_IN ), IntermediateEventTypes.MULTIPLE_IN.getIcons()[3], IntermediateEventTypes.MULTIPLE_IN.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_multipleout, Messages.ProcessDesignerPaletteFactory_multipleout_desc, new IntermediateEventComponent( IntermediateEventTypes.MULTIPLE_OUT ), IntermediateEventTypes.MULTIPLE_OUT.getIcons()[3], IntermediateEventTypes.MULTIPLE_OUT.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_conditionalintermediate, Messages.ProcessDesignerPaletteFactory_conditionalintermediate_desc, new IntermediateEventComponent( IntermediateEventTypes.CONDITIONAL_INTERMEDIATE ), IntermediateEventTypes.CONDITIONAL_INTERMEDIATE.getIcons()[3], IntermediateEventTypes.CONDITIONAL_INTERMEDIATE.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_signalin, Messages.ProcessDesignerPaletteFactory_signalin_desc, new IntermediateEventComponent( IntermediateEventTypes.SIGNAL_IN ), IntermediateEventTypes.SIGNAL_IN.getIcons()[3], IntermediateEventTypes.SIGNAL_IN.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_signalout, Messages.ProcessDesignerPaletteFactory_signalout_desc, new IntermediateEventComponent( IntermediateEventTypes.SIGNAL_OUT ), IntermediateEventTypes.SIGNAL_OUT.getIcons()[3], IntermediateEventTypes.SIGNAL_OUT.getIcons()[2] );
    // The only entry in this drawer not built from an IntermediateEventTypes value. Its place
    // between the signal and parallel multiple entries fixes where it appears in the drawer.
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_TimerBasedEvent, Messages.ProcessDesignerPaletteFactory_TimerBasedEvent_desc, new TimerBasedEventModel(), Icons.INTERMEDIATE_TIMER_ICON_TINY, Icons.INTERMEDIATE_TIMER_ICON_SMALL );

    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_parallelmultipleint, Messages.ProcessDesignerPaletteFactory_parallelmultipleint_desc, new IntermediateEventComponent( IntermediateEventTypes.PARALLELMULTIPLE_INTERMEDIATE ), IntermediateEventTypes.PARALLELMULTIPLE_INTERMEDIATE.getIcons()[3], IntermediateEventTypes.PARALLELMULTIPLE_INTERMEDIATE.getIcons()[2] );

    // The link catch and throw entries are added last, so they sit at the bottom of this drawer.
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_linkintcatch, Messages.ProcessDesignerPaletteFactory_linkintcatch_desc, new IntermediateEventComponent( IntermediateEventTypes.LINK_IN_INTERMEDIATE ), IntermediateEventTypes.LINK_IN_INTERMEDIATE.getIcons()[3], IntermediateEventTypes.LINK_IN_INTERMEDIATE.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_linkintthrow, Messages.ProcessDesignerPaletteFactory_linkintthrow_desc, new IntermediateEventComponent( IntermediateEventTypes.LINK_OUT_INTERMEDIATE ), IntermediateEventTypes.LINK_OUT_INTERMEDIATE.getIcons()[3], IntermediateEventTypes.LINK_OUT_INTERMEDIATE.getIcons()[2] );

    return eventDrawer;
  }

  /**
   * Eleven entries built from the NONBLOCKING_* intermediate types. Unlike the other event
   * drawers, its title comes from a single Messages key rather than a concatenation.
   */
  private PaletteEntry createNonInterruptingIntermediateEventDrawer()
  {
    PaletteDrawer eventDrawer = new PaletteDrawer( Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Events_Drawer_title );

    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Message_Catch, Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Message_Catch_desc, new IntermediateEventComponent( IntermediateEventTypes.NONBLOCKING_MESSAGE_CATCH ), IntermediateEventTypes.NONBLOCKING_MESSAGE_CATCH.getIcons()[3], IntermediateEventTypes.NONBLOCKING_MESSAGE_CATCH.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Message_Throw, Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Message_Throw_desc, new IntermediateEventComponent( IntermediateEventTypes.NONBLOCKING_MESSAGE_THROW ), IntermediateEventTypes.NONBLOCKING_MESSAGE_THROW.getIcons()[3], IntermediateEventTypes.NONBLOCKING_MESSAGE_THROW.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Escalation_Catch, Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Escalation_Catch_desc, new IntermediateEventComponent( IntermediateEventTypes.NONBLOCKING_ESCALATION_IN ), IntermediateEventTypes.NONBLOCKING_ESCALATION_IN.getIcons()[3], IntermediateEventTypes.NONBLOCKING_ESCALATION_IN.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Escalation_Throw, Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Escalation_Throw_desc, new IntermediateEventComponent( IntermediateEventTypes.NONBLOCKING_ESCALATION_OUT ), IntermediateEventTypes.NONBLOCKING_ESCALATION_OUT.getIcons()[3], IntermediateEventTypes.NONBLOCKING_ESCALATION_OUT.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Multiple_Catch, Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Multiple_Catch_desc, new IntermediateEventComponent( IntermediateEventTypes.NONBLOCKING_MULTIPLE_IN ), IntermediateEventTypes.NONBLOCKING_MULTIPLE_IN.getIcons()[3], IntermediateEventTypes.NONBLOCKING_MULTIPLE_IN.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Multiple_Throw, Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Multiple_Throw_desc, new IntermediateEventComponent( IntermediateEventTypes.NONBLOCKING_MULTIPLE_OUT ), IntermediateEventTypes.NONBLOCKING_MULTIPLE_OUT.getIcons()[3], IntermediateEventTypes.NONBLOCKING_MULTIPLE_OUT.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Conditional, Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Conditional_desc, new IntermediateEventComponent( IntermediateEventTypes.NONBLOCKING_CONDITIONAL_INTERMEDIATE ), IntermediateEventTypes.NONBLOCKING_CONDITIONAL_INTERMEDIATE.getIcons()[3], IntermediateEventTypes.NONBLOCKING_CONDITIONAL_INTERMEDIATE.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Signal_Catch, Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Signal_Catch_desc, new IntermediateEventComponent( IntermediateEventTypes.NONBLOCKING_SIGNAL_IN ), IntermediateEventTypes.NONBLOCKING_SIGNAL_IN.getIcons()[3], IntermediateEventTypes.NONBLOCKING_SIGNAL_IN.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Signal_Throw, Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Signal_Throw_desc, new IntermediateEventComponent( IntermediateEventTypes.NONBLOCKING_SIGNAL_OUT ), IntermediateEventTypes.NONBLOCKING_SIGNAL_OUT.getIcons()[3], IntermediateEventTypes.NONBLOCKING_SIGNAL_OUT.getIcons()[2] );
    // The non-interrupting timer uses NoneTimerBasedEventModel with the non-blocking timer icons,
    // not TimerBasedEventModel as the interrupting drawer does.
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_Noninterrupting_TimerBasedEvent, Messages.ProcessDesignerPaletteFactory_Noninterrupting_TimerBasedEvent_desc, new NoneTimerBasedEventModel(), Icons.INTERMEDIATE_NONBLOCKING_TIMER_ICON_TINY, Icons.INTERMEDIATE_NONBLOCKING_TIMER_ICON_SMALL );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Parallel_Multiple, Messages.ProcessDesignerPaletteFactory_Noninterrupting_Intermediate_Parallel_Multiple_desc, new IntermediateEventComponent( IntermediateEventTypes.NONBLOCKING_PARALLELMULTIPLE_INTERMEDIATE ), IntermediateEventTypes.NONBLOCKING_PARALLELMULTIPLE_INTERMEDIATE.getIcons()[3], IntermediateEventTypes.NONBLOCKING_PARALLELMULTIPLE_INTERMEDIATE.getIcons()[2] );

    return eventDrawer;
  }

  /**
   * Nine end-event entries. The none and terminate entries match those in createEventsDrawer and
   * use Icons constants there too, while the other seven take their icons from
   * EndEventTypes.getIcons() using the same element 3 and element 2 positions.
   */
  private PaletteEntry createEndEventDrawer()
  {
    PaletteDrawer eventDrawer = new PaletteDrawer( Messages.ProcessDesignerPaletteFactory_end2 + " " + Messages.ProcessDesignerPaletteFactory_events );//$NON-NLS-1$
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_end, Messages.ProcessDesignerPaletteFactory_bpm_end_desc, new EndEventComponent( EndEventTypes.NONE_END ), Icons.END_GENERAL_ICON_TINY, Icons.END_GENERAL_ICON_SMALL );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_terminateend, Messages.ProcessDesignerPaletteFactory_terminateend_desc, new EndEventComponent( EndEventTypes.TERMINATE_END ), Icons.END_TERMINATE_ICON_TINY, Icons.END_TERMINATE_ICON_SMALL );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_msgend, Messages.ProcessDesignerPaletteFactory_msgend_desc, new EndEventComponent( EndEventTypes.MESSAGE_END ), EndEventTypes.MESSAGE_END.getIcons()[3], EndEventTypes.MESSAGE_END.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_cancelend, Messages.ProcessDesignerPaletteFactory_cancelend_desc, new EndEventComponent( EndEventTypes.CANCEL_END ), EndEventTypes.CANCEL_END.getIcons()[3], EndEventTypes.CANCEL_END.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_compensationend, Messages.ProcessDesignerPaletteFactory_compensationend_desc, new EndEventComponent( EndEventTypes.COMPENSATION_END ), EndEventTypes.COMPENSATION_END.getIcons()[3], EndEventTypes.COMPENSATION_END.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_errorend, Messages.ProcessDesignerPaletteFactory_errorend_desc, new EndEventComponent( EndEventTypes.ERROR_END ), EndEventTypes.ERROR_END.getIcons()[3], EndEventTypes.ERROR_END.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_escalationend, Messages.ProcessDesignerPaletteFactory_escalationend_desc, new EndEventComponent( EndEventTypes.ESCALATION_END ), EndEventTypes.ESCALATION_END.getIcons()[3], EndEventTypes.ESCALATION_END.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_multipleend, Messages.ProcessDesignerPaletteFactory_multipleend_desc, new EndEventComponent( EndEventTypes.MULTIPLE_END ), EndEventTypes.MULTIPLE_END.getIcons()[3], EndEventTypes.MULTIPLE_END.getIcons()[2] );
    addComponentToPalette( eventDrawer, Messages.ProcessDesignerPaletteFactory_signalend, Messages.ProcessDesignerPaletteFactory_signalend_desc, new EndEventComponent( EndEventTypes.SIGNAL_END ), EndEventTypes.SIGNAL_END.getIcons()[3], EndEventTypes.SIGNAL_END.getIcons()[2] );

    return eventDrawer;
  }

  /**
   * Adds one contributed definition to the activities drawer inside SafeRunner. The getters are
   * called inside run, so an exception from any of them or from addComponentToPalette is caught by
   * SafeRunner and reported instead of reaching the loop in createActivities. The parameters are
   * final so the anonymous runnable can capture them.
   */
  private void executeExtension( final ComponentDefinition extension, final PaletteDrawer activityDrawer )
  {
    ISafeRunnable runnable = new ISafeRunnable()
    {

      @Override
      public void run() throws Exception
      {
        // Calls the enclosing factory's inherited addComponentToPalette, passing the definition's
        // name, palette description, component, and tiny and small icons in the same argument
        // order as the built-in entries.
        addComponentToPalette( activityDrawer, extension.getComponentName(), extension.getComponentPaletteDescription(), extension.getComponent(), extension.getComponentTinyIcon(), extension.getComponentSmallIcon() );
      }
    };
    // SafeRunner.run executes the runnable on the current thread and returns once it completes or
    // fails, so a successful entry is already in the drawer when createActivities moves to the
    // next extension.
    SafeRunner.run( runnable );
  }
}
