// Replacement for FragNav (com.ncapdevi:frag-nav, not served by any registry here): what switches
// the shown tab when the controller asks for it. Written from MainActivity's use.
package com.ncapdevi.fragnav;

public interface FragNavSwitchController {

    void switchTab(int index, FragNavTransactionOptions transactionOptions);
}
