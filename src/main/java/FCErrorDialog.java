/**
 * Shows a message dialog whose text is the error code in brackets, a dash and
 * FCResource.SAErrorToString of that code, so code 5 reads "[5] - " followed by that string; the
 * same text is logged at level 2.
 */
public class FCErrorDialog extends FCMessageDialog
{
	/*=================================================================================================
	'Methods
	=================================================================================================*/

    FCErrorDialog(int errorCode)
    {
        Debug.Print(2, "Open Error Dialog "+"with "+errorCode+FCResource.SAErrorToString(errorCode)+"\n");
        setMessageString("[" + errorCode + "]" + " - " +
                                FCResource.SAErrorToString(errorCode));
    }
}
