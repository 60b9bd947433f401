/*
 * Validates a workspace selection dialog: a project or folder is refused, and a file is accepted
 * only if DocumentScanner reads one of the configured document types from it. An empty selection,
 * or a first element of any other kind, yields an OK status.
 */
package de.lanritro.designer.esb.xsl.validators;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.model.DocType;
import de.lanritro.designer.esb.xsl.model.xslt.DocumentScanner;

import java.net.MalformedURLException;
import java.text.MessageFormat;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

@SuppressWarnings("restriction")
public class SelectionStatusValidator implements ISelectionStatusValidator {

    // pruefe anhand des aktulellen model, ob eine gueltige Datei gewaehlt wurde
    private DocType[] docTypesToCheck;

    /**
     * With no doc types given, the count check below compares 0 with 0, so every selected file is
     * rejected with an empty type list.
     */
    public SelectionStatusValidator(final DocType... docTypesToCheck){
        this.docTypesToCheck = docTypesToCheck;
    }

    @Override
    public IStatus validate(final Object[] selection) {
        // Only the first selected element is examined; any further elements are ignored.
        if(selection.length != 0){
            if(selection[0] instanceof IProject|| selection[0] instanceof IFolder){
                return new Status(Status.ERROR, "de.lanritro.x4frontend", 4, CommonMessages.SelectionStatusValidator_ProjectOrFolderSelectedError, null); //$NON-NLS-1$
            }else if(selection[0] instanceof IFile){
                final IFile file = (IFile)selection[0];

                // pruefe, ob die Datei einen der erwarteten Dokumenttypen hat
                int invalidDocTypesCount = 0;

                for(final DocType docType : docTypesToCheck) {
                    try {
                        // The file is scanned again for each doc type. If its URI cannot become a
                        // URL, the count stays unchanged, so that type counts as matching.
                        if(!DocumentScanner.getDocumentType(file.getLocationURI().toURL()).equals(docType)) {
                            ++invalidDocTypesCount;
                        }
                    } catch(final MalformedURLException e) {
                        e.printStackTrace();
                    }
                }

                // Rejection needs every type to mismatch; for types {A, B} and a file of type B
                // the count is 1, not 2, so the file passes. The message lists the types as "A,
                // B".
                if(invalidDocTypesCount == docTypesToCheck.length) {
                    String validTypes = ""; //$NON-NLS-1$
                    for(int i = 0; i < docTypesToCheck.length; ++i) {
                        validTypes += docTypesToCheck[i];
                        if(i != docTypesToCheck.length - 1) {
                            validTypes += ", "; //$NON-NLS-1$
                        }
                    }
                    return new Status(Status.ERROR, "de.lanritro.x4frontend", 4, MessageFormat.format(CommonMessages.SelectionStatusValidator_SelectedFileIsNotValid, validTypes), null); //$NON-NLS-1$
                }
            }
        }

        // Reached for an empty selection, a non-resource element or a matching file, with code 0
        // and an empty message.
        return new Status(Status.OK, "de.lanritro.x4frontend", 0, "", null); //$NON-NLS-1$
    }
}
