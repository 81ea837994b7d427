package com.torbedor.iReader.batch.model;

import java.util.List;

/**
 * Server answer listing the chapter ids of an album that the account owns.
 */
public class AssetsAudio {
    public List<Integer> assetList;
}
