/*
 * Serializable wrapper for a list of CollectionFolder objects; the list is null until assigned.
 */
package com.melritix.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 作用：收藏夹内容
 *
 */
public class CollectKindData  implements Serializable{
    private static final long serialVersionUID = 1L;
    public ArrayList<CollectionFolder> collectionFolders;

}
