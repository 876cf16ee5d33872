/* Stand-in for the Ximalaya open SDK (not available here): one page of albums, the answer of CommonRequest.getAlbumList. */
package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

public class AlbumList {

    private List<Album> albums;

    public AlbumList(List<Album> albums) {
        this.albums = albums;
    }

    public List<Album> getAlbums() {
        return albums;
    }
}
