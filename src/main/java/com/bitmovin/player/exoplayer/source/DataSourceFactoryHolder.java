/*
 * Mutable holder for three data source factories, stored separately for manifest, data and variant
 * requests. Each field can be read and replaced through its own getter and setter. Equality,
 * hashing and toString all cover the same three fields, so two holders with equal factories
 * compare equal and hash alike.
 */
package com.bitmovin.player.exoplayer.source;

import i.d.a.b.c2.n;

import kotlin.jvm.internal.Intrinsics;

public final class DataSourceFactoryHolder {
    /**
     * Any field may be null; the constructor and setters accept null without checks.
     */
    private n.a dataDataSourceFactory;
    private n.a manifestDataSourceFactory;
    private n.a variantDataSourceFactory;

    @Override
    public boolean equals(Object obj) {
        // An identical reference returns true at once. Otherwise the object must be a
        // DataSourceFactoryHolder and all three fields must match under Intrinsics.areEqual, which
        // treats two nulls as equal.
        if (this != obj) {
            if (obj instanceof DataSourceFactoryHolder) {
                DataSourceFactoryHolder dataSourceFactoryHolder = (DataSourceFactoryHolder) obj;
                if (Intrinsics.areEqual(this.manifestDataSourceFactory, dataSourceFactoryHolder.manifestDataSourceFactory) && Intrinsics.areEqual(this.dataDataSourceFactory, dataSourceFactoryHolder.dataDataSourceFactory) && Intrinsics.areEqual(this.variantDataSourceFactory, dataSourceFactoryHolder.variantDataSourceFactory)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        n.a manifestFactory = this.manifestDataSourceFactory;
        int i = 0;
        // Each factory's hash counts as 0 when null, giving (31*hm + hd)*31 + hv. For example, all
        // three null gives 0, and only the variant factory set with hash 5 gives 5. A setter call
        // changes this value, so a holder used as a key in a hash-based collection must not be
        // changed while it is stored.
        int hashCode = (manifestFactory != null ? manifestFactory.hashCode() : 0) * 31;
        n.a dataFactory = this.dataDataSourceFactory;
        int hashCode2 = (hashCode + (dataFactory != null ? dataFactory.hashCode() : 0)) * 31;
        n.a variantFactory = this.variantDataSourceFactory;
        if (variantFactory != null) {
            i = variantFactory.hashCode();
        }
        return hashCode2 + i;
    }

    @Override
    public String toString() {
        return "DataSourceFactoryHolder(manifestDataSourceFactory=" + this.manifestDataSourceFactory + ", dataDataSourceFactory=" + this.dataDataSourceFactory + ", variantDataSourceFactory=" + this.variantDataSourceFactory + ")";
    }

    /**
     * Stores the three references exactly as given, without copying or validating them.
     */
    public DataSourceFactoryHolder(n.a manifestDataSourceFactory, n.a dataDataSourceFactory, n.a variantDataSourceFactory) {
        this.manifestDataSourceFactory = manifestDataSourceFactory;
        this.dataDataSourceFactory = dataDataSourceFactory;
        this.variantDataSourceFactory = variantDataSourceFactory;
    }

    public final n.a getManifestDataSourceFactory() {
        return this.manifestDataSourceFactory;
    }

    public final void setManifestDataSourceFactory(n.a factory) {
        this.manifestDataSourceFactory = factory;
    }

    public final n.a getDataDataSourceFactory() {
        return this.dataDataSourceFactory;
    }

    public final void setDataDataSourceFactory(n.a factory) {
        this.dataDataSourceFactory = factory;
    }

    public final n.a getVariantDataSourceFactory() {
        return this.variantDataSourceFactory;
    }

    public final void setVariantDataSourceFactory(n.a factory) {
        this.variantDataSourceFactory = factory;
    }
}
