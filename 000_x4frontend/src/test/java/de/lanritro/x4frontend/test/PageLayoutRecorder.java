/*
 * Builds JDK dynamic proxies for IPageLayout and IFolderLayout, and each proxy appends every call
 * it receives as text to one shared list. Because the layout and its folders write to the same
 * list, the order of calls across them is kept.
 */
package de.lanritro.x4frontend.test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;

/**
 * An IPageLayout that records what a perspective factory asks of it, the way the workbench hands one in.
 * Each call is recorded as "method(arg, ...)"; calls on a folder are prefixed with the folder's id.
 */
public class PageLayoutRecorder {

	private final List<String> calls = new ArrayList<>();

	public IPageLayout layout() {
		return (IPageLayout) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IPageLayout.class },
				(proxy, method, args) -> {
					calls.add(method.getName() + format(args));
					switch (method.getName()) {
					// getEditorArea returns the real editor-area id, so a factory can place views
					// relative to it; createFolder returns a recording folder; every other call
					// returns null.
					case "getEditorArea":
						return IPageLayout.ID_EDITOR_AREA;
					case "createFolder":
						return folder((String) args[0]);
					default:
						return null;
					}
				});
	}

	private IFolderLayout folder(String id) {
		return (IFolderLayout) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IFolderLayout.class },
				(proxy, method, args) -> {
					// The folder's id comes first, so calls on different folders stay distinct in
					// the list.
					calls.add(id + "." + method.getName() + format(args));
					return null;
				});
	}

	private static String format(Object[] args) {
		// For example, a call with no arguments has null args and gives "()", and the arguments
		// ("left", 1, 0.25f, "x") give "(left, 1, 0.25, x)".
		return args == null ? "()" : Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(", ", "(", ")"));
	}

	public List<String> calls() {
		// Returns the live list rather than a copy, so it keeps growing with later calls.
		return calls;
	}
}
