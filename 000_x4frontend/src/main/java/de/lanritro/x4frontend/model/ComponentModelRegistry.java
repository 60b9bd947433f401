/*
 * Maps component classes to kind names and back, and creates components by kind. Extensions are
 * loaded once, lazily, and may be swapped in for the kind they extend. getKind walks up from the
 * runtime class to the nearest listed class, so an extension is named and saved as its kind.
 * create goes the other way: it finds the listed class and makes the registered subclass instead.
 * register and the first load share one lock, and a later registration for the same kind replaces
 * the earlier one.
 */
package de.lanritro.x4frontend.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.model.bpm.PoolModel;
import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessLandscapeElementModel;
import de.lanritro.x4frontend.model.component.bpm.activity.Activity;
import de.lanritro.x4frontend.model.component.bpm.artefact.Annotation;
import de.lanritro.x4frontend.model.component.bpm.artefact.DataObject;
import de.lanritro.x4frontend.model.component.bpm.artefact.DataStore;
import de.lanritro.x4frontend.model.component.bpm.casemanagement.HumanTaskComponentModel;
import de.lanritro.x4frontend.model.component.bpm.casemanagement.Rule;
import de.lanritro.x4frontend.model.component.bpm.event.EndEventComponent;
import de.lanritro.x4frontend.model.component.bpm.event.IntermediateEventComponent;
import de.lanritro.x4frontend.model.component.bpm.event.NoneTimerBasedEventModel;
import de.lanritro.x4frontend.model.component.bpm.event.StartEventComponent;
import de.lanritro.x4frontend.model.component.bpm.event.TimerBasedEventModel;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndJoinComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.OrForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.OrJoinComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.XorForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.XorJoinComponent;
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
import de.lanritro.x4frontend.model.shape.BlockArrowModel;
import de.lanritro.x4frontend.model.shape.Ellipse;
import de.lanritro.x4frontend.model.shape.Group;
import de.lanritro.x4frontend.model.shape.ImageModel;
import de.lanritro.x4frontend.model.shape.PointListShape;
import de.lanritro.x4frontend.model.shape.Rectangle;
import de.lanritro.x4frontend.model.shape.Text;

/**
 * The kinds of component: each concrete component class is a kind, named by its simple name in the process files.
 * A part may extend a kind with one subclass, registered on the extension point {@link #EXTENSION_POINT} (element
 * componentModel, attribute class); the editor and the parsers then create that subclass for the kind, and the
 * writer saves it as its kind.
 */
public final class ComponentModelRegistry {

	/**
	 * Plugins add component subclasses under this id.
	 */
	public static final String EXTENSION_POINT = "de.lanritro.designer.componentModelExtensions"; //$NON-NLS-1$

	/**
	 * The simple names here are the kind names in process files, so each must be unique.
	 * create(String) takes the first class in this list whose simple name matches.
	 */
	private static final List<Class<? extends ComponentModel>> KINDS = List.of(StartEventComponent.class,
			IntermediateEventComponent.class, EndEventComponent.class, TimerBasedEventModel.class, NoneTimerBasedEventModel.class,
			Activity.class, HumanTaskComponentModel.class, Rule.class, AndForkComponent.class, AndJoinComponent.class,
			OrForkComponent.class, OrJoinComponent.class, XorForkComponent.class, XorJoinComponent.class, Annotation.class,
			DataObject.class, DataStore.class, PoolModel.class, ConnectionComponent.class, CounterComponent.class,
			DocumentComponent.class, FunctionAdapterComponent.class, JSONComponent.class, MappingComponent.class,
			MergeComponent.class, NestedProcessComponent.class, PDFCreatorComponent.class, PauseComponent.class,
			SQLStatementComponent.class, StopComponent.class, TransactionComponent.class, TransferAdapterComponent.class,
			VariableComponent.class, XMLComponent.class, ForkComponent.class, JoinComponent.class, ConditionComponent.class,
			ProcessLandscapeElementModel.class, BlockArrowModel.class, Ellipse.class, Group.class, ImageModel.class,
			Rectangle.class, Text.class, PointListShape.class);

	/** The registered subclass of each extended kind; read from the extension point when first needed. */
	private static Map<Class<?>, Class<? extends ComponentModel>> extensions;

	private ComponentModelRegistry() {
	}

	/**
	 * @return the name of the component's kind: the simple name of the kind class it is or extends
	 * @throws IllegalArgumentException when it is of no kind
	 */
	public static String getKind(ComponentModel component) {
		// Walks up from the runtime class, so the nearest listed ancestor wins; for example, a
		// registered subclass of Activity is named "Activity".
		for (Class<?> type = component.getClass(); type != null; type = type.getSuperclass()) {
			if (KINDS.contains(type)) {
				return type.getSimpleName();
			}
		}
		// Reached when no class in the chain is listed, up to and including Object.
		throw new IllegalArgumentException("No component kind: " + component.getClass().getName()); //$NON-NLS-1$
	}

	/**
	 * @return a new component of the kind: of its registered subclass when there is one, made with the no-argument
	 *         constructor
	 */
	public static <T extends ComponentModel> T create(Class<T> kind) {
		// Without a registered subclass, the kind itself is instantiated, so it must be concrete
		// and have a no-argument constructor.
		Class<? extends ComponentModel> type = getExtensions().getOrDefault(kind, kind);
		try {
			// The cast holds because a subclass is only ever stored under its own direct
			// superclass.
			return kind.cast(type.getDeclaredConstructor().newInstance());
		} catch (ReflectiveOperationException e) {
			// Reflection failures, such as a missing constructor or one that throws, surface as
			// unchecked exceptions.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @param kind the name of a kind, as {@link #getKind(ComponentModel)} gives it
	 * @return a new component of the kind, as {@link #create(Class)} makes it
	 * @throws IllegalArgumentException when there is no such kind
	 */
	public static ComponentModel create(String kind) {
		// A linear search over the kinds by simple name; an unknown or null name throws.
		return create(KINDS.stream().filter(type -> type.getSimpleName().equals(kind)).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("Unknown component kind: " + kind))); //$NON-NLS-1$
	}

	/**
	 * Makes the editor and the parsers create the subclass for the kind it directly extends.
	 */
	static synchronized void register(Class<? extends ComponentModel> extension) {
		// getExtensions runs first, so the extension point is loaded before this entry goes in,
		// and this entry then overrides one loaded there for the same kind.
		getExtensions().put(extension.getSuperclass(), extension);
	}

	private static synchronized Map<Class<?>, Class<? extends ComponentModel>> getExtensions() {
		// Filled only once; later calls return the same map.
		if (extensions == null) {
			extensions = new HashMap<>();
			IExtensionRegistry registry = RegistryFactory.getRegistry();
			// Without an extension registry, the map stays empty and each kind creates itself.
			if (registry != null) {
				for (IConfigurationElement element : registry.getConfigurationElementsFor(EXTENSION_POINT)) {
					try {
						// An object is created only to learn its class. The element must name a
						// ComponentModel, or the cast fails.
						Class<? extends ComponentModel> extension = ((ComponentModel) element.createExecutableExtension("class")).getClass(); //$NON-NLS-1$
						// Stored under the direct superclass, so an extension must extend a listed
						// kind directly for create to find it.
						extensions.put(extension.getSuperclass(), extension);
					} catch (CoreException e) {
						// A failed element is logged and skipped, and the other elements still
						// load.
						FrontEnd.getDefault().logException(e);
					}
				}
			}
		}
		return extensions;
	}
}
