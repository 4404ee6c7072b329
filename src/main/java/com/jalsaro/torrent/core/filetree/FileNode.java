package com.jalsaro.torrent.core.filetree;

/**
 * An interface to represent a node in the FileTree
 */
public interface FileNode<F> extends Comparable<F> {


    @Override
    int compareTo(F f);

    String getName();

    int getType();

    void setName(String name);

    void setType(int type);


    /**
     * Type codes used with getType and setType: 0 for a directory, 1 for a file.
     */
    class Type{

        public static int DIR=0;
        public static int FILE=1;
    }
}
