package app.dropbox;

import com.dropbox.core.v2.DbxClientV2;

/**
 * Holds no fields, so an instance keeps no reference to its argument.
 */
public class DropboxClientHolder {
    // The argument is accepted but not used.
    public DropboxClientHolder(final DbxClientV2 activity) {
    }

}
