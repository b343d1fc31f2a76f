package com.norratro.purchase.billing;

/** the error dialogs that the billing service asks for; it asks for none during recovery */
enum BillingDialogCode {
}
