/*
 * Tests the human task editor. The UI tests run inside EditorPages.inRealm and open
 * Review.humantask through the multipage editor. They reach the page's private tabs and widgets
 * with EditorPages.field and drive them as a user would. They then check both the in-memory bean
 * and the XML that getContent produces. The last test leaves the UI out and hands a task and a
 * domain model, read from the sample files, straight to a BusinessDataTab. All expected names and
 * counts come from the fixture files under CLAIM_FILES.
 */
package de.lanritro.designer.bpm.casemanagement.editor.humantask;

import static de.lanritro.designer.bpm.casemanagement.editor.EditorPages.click;
import static de.lanritro.designer.bpm.casemanagement.editor.EditorPages.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.core.databinding.util.Policy;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import de.lanritro.designer.bpm.casemanagement.editor.EditorPages;
import de.lanritro.designer.bpm.casemanagement.editor.humantask.tabs.ActionTab;
import de.lanritro.designer.bpm.casemanagement.editor.humantask.tabs.BusinessDataTab;
import de.lanritro.designer.bpm.casemanagement.editor.humantask.tabs.GeneralTab;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseCategories;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseCategory;
import de.lanritro.x4.server.shared.casemanagement.humantask.HumanTask;
import de.lanritro.x4.server.shared.casemanagement.humantask.TaskBusinessData;
import de.lanritro.x4.server.shared.casemanagement.humantask.UntilDeadline;
import de.lanritro.x4frontend.editor.BeanXml;

class HumanTaskEditorTest {

	/**
	 * A relative path, so it resolves against the working directory; the task file and its domain
	 * model are both read from here.
	 */
	private static final String CLAIM_FILES = "../stubs/server/sample/projects/Orders/Processes/Claim.bpm.private/";

	@Test
	void theTaskOffersTheProcessCaseAndSavesOnlyCheckedBusinessDataWithATitle() throws Exception {
		EditorPages.inRealm(() -> {
			// open takes the multipage editor's constructor and the page to embed, and returns
			// that page, whose fields and bean the test inspects.
			GraphicalHumanTaskEditor page = EditorPages.open(HumanTaskMultipageEditor::new, new GraphicalHumanTaskEditor(), "Review.humantask");
			GeneralTab general = (GeneralTab) field(page, "generalTab");
			assertEquals("jdoe (Jane Doe)", general.getOwnerText().getText());
			assertEquals("clerks (Clerks)", general.getAssignedUserGroupText().getText());
			assertEquals("Rejected", general.getDeadlineCaseStateCombo().getCombo().getText());
			// Choosing no follow-up state and then another kind of deadline keeps it empty.
			Object noState = ((List<?>) general.getDeadlineCaseStateCombo().getInput()).get(0);
			// Index 0 of the combo's input list is taken as the entry for no follow-up state, so
			// that entry must stay first in the list.
			general.getDeadlineCaseStateCombo().setSelection(new StructuredSelection(noState));
			// Button.setSelection sends no selection event, so the radios are set by hand and
			// click then delivers the event that makes the editor switch the kind of deadline.
			general.getDurationDeadlineRadio().setSelection(false);
			general.getUntilDeadlineRadio().setSelection(true);
			click(general.getUntilDeadlineRadio());
			// The new until deadline takes over the empty follow-up state instead of going back to
			// the file's Rejected value.
			assertNull(((UntilDeadline) page.getBean().getDeadline()).getContinueWithCaseState());
			ActionTab actions = (ActionTab) field(page, "actionsTab");
			// The tree lists all three actions, but only the one stored in the task file is
			// checked.
			assertEquals(3, actions.getActionsListViewer().getTree().getItemCount());
			assertEquals(1, actions.getActionsListViewer().getCheckedElements().length);

			// The business data tab offers the whole domain model; the stored choice stays checked.
			List<? extends TaskBusinessData> offered = page.getBean().getBusinessData().getCategories();
			// The bean offers every category of the domain model, in model order, even though the
			// file selects fewer of them.
			assertEquals(List.of("Claim", "Customer"), offered.stream().map(TaskBusinessData::getDisplayName).collect(Collectors.toList()));
			// The first category's first child has three leaves here, which is the model's full
			// set.
			assertEquals(3, offered.get(0).getChildren().get(0).getChildren().size());

			// Reading getContent back with BeanXml checks what a save would write. Only the
			// checked leaf, Amount under Claim, is written, while the bean above still offers
			// every entry.
			HumanTask saved = new BeanXml<>(HumanTask.class, Optional.empty()).read(page.getContent());
			List<? extends TaskBusinessData> categories = saved.getBusinessData().getCategories();
			assertEquals(1, categories.size());
			assertEquals("Claim", categories.get(0).getDisplayName());
			assertEquals(List.of("Amount"), categories.get(0).getChildren().get(0).getChildren().stream().map(TaskBusinessData::getDisplayName)
					.collect(Collectors.toList()));

			// After a save the business data can still be chosen and is saved with the next save.
			page.afterSave();
			// The tab is fetched after afterSave, and its check-state listener is called directly
			// with a made-up event that checks the second top-level item, Customer.
			BusinessDataTab businessData = (BusinessDataTab) field(page, "businessDataTab");
			CheckboxTreeViewer tree = businessData.getBusinessDataTreeViewer();
			Object customer = tree.getTree().getItem(1).getData();
			businessData.businessDataTreeViewerCheckStateListener(tree, new CheckStateChangedEvent(tree, customer, true));
			// The newly checked category shows up in the content at once, without another save.
			assertTrue(page.getContent().contains("<displayName>Customer</displayName>"));

			// An empty title fails validation; a non-empty title passes and is copied into the
			// bean.
			Text title = (Text) field(page, "titleText");
			title.setText("");
			assertFalse(page.validate());
			title.setText("Review");
			assertTrue(page.validate());
			assertEquals("Review", page.getBean().getTitle());
			// Disposing the shell frees the widgets the page created before the realm ends.
			title.getShell().dispose();
		});
	}

	@Test
	void openingTheTaskWithNoBusinessDataSelectedLogsNoError() throws Exception {
		// Policy.setLog sends data binding statuses into this list, so any binding problem raised
		// while the editor opens is recorded. An empty list means nothing was logged.
		List<IStatus> logged = new ArrayList<>();
		Policy.setLog(logged::add);
		EditorPages.inRealm(() -> EditorPages.open(HumanTaskMultipageEditor::new, new GraphicalHumanTaskEditor(), "Review.humantask"));
		assertEquals(List.of(), logged);
	}

	@Test
	void businessDataDeletedFromTheDomainModelIsDroppedFromTheTask() throws Exception {
		// The fixture files are read directly, with no editor, so only the BusinessDataTab
		// constructor acts on the task.
		HumanTask task = new BeanXml<>(HumanTask.class, Optional.empty()).read(Files.readString(Paths.get(CLAIM_FILES + "Review.humantask")));
		CaseCategories model = new BeanXml<>(CaseCategories.class, Optional.empty()).read(Files.readString(Paths.get(CLAIM_FILES + "Claim.domainmodel")));
		// Removes the first leaf under the first category's first child from the model, as if that
		// field had been deleted from the domain model after the task was saved.
		model.getCaseCategories().get(0).getChildren().get(0).getChildren().remove(0);

		// The constructor reconciles the task's stored business data with the given categories.
		// The third argument is null, and the result is read from the same task object, so the
		// change happens in place.
		new BusinessDataTab(task, model.getCaseCategories().stream().map(CaseCategory.class::cast).collect(Collectors.toList()), null);
		// Only the removed leaf is gone; the other two keep their order.
		assertEquals(List.of("reported", "urgent"), task.getBusinessData().getCategories().get(0).getChildren().get(0).getChildren().stream()
				.map(TaskBusinessData::getDisplayName).collect(Collectors.toList()));
	}
}
