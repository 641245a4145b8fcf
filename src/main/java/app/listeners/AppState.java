package app.listeners;

import java.io.File;

/**
 * Mutable state shared across screens through static fields, lasting only as long as the process.
 * printTypeId and terminalId start at 1; the rest start at 0 or null.
 */
public class AppState {

    public static int searchDialogMode;
    public static int printTypeId = 1;
    public static String companyContact2;
    public static String companyEmail;
    public static int editTempId;
    public static String companyContact;
    public static String printerName;
    public static String selectedCustomer;
    public static String companyName;
    public static File logoFile;
    public static String companyAddress2;
    public static String selectedRecord;
    public static long selectedId;
    public static long startDate;
    public static long endDate;
    public static int selectedPosition;
    public static String countryCode;
    public static String lastError;
    public static String sortOrder;
    public static String companyAddress1;
    public static int transactionType;
    public static String exportPath;
    public static int terminalId = 1;
    public static long startTime;
    public static long endTime;
    public static long lastSyncTime;
    public static int recordCount;
    public static int retryCount;
}
