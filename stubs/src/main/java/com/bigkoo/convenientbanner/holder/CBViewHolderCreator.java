// Stand-in for ConvenientBanner: makes a new page holder (the type parameter erases to Object, as in the library).
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {

    Holder createHolder();
}
