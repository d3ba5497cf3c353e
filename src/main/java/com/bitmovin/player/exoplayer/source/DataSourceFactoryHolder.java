/*
 * Mutable holder for three data source factories, stored separately for manifest, data and variant
 * requests. Each field can be read and replaced through its own getter and setter. Equality,
 * hashing and toString all cover the same three fields, so two holders with equal factories
 * compare equal and hash alike.
 */
package com.bitmovin.player.exoplayer.source;


import kotlin.jvm.internal.Intrinsics;
import com.google.android.exoplayer2.upstream.DataSource;

public final class DataSourceFactoryHolder {
    /**
     * Any field may be null; the constructor and setters accept null without checks.
     */
    private DataSource.Factory dataDataSourceFactory;
    private DataSource.Factory manifestDataSourceFactory;
    private DataSource.Factory variantDataSourceFactory;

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
        DataSource.Factory manifestFactory = this.manifestDataSourceFactory;
        int i = 0;
        // Each factory's hash counts as 0 when null, giving (31*hm + hd)*31 + hv. For example, all
        // three null gives 0, and only the variant factory set with hash 5 gives 5. A setter call
        // changes this value, so a holder used as a key in a hash-based collection must not be
        // changed while it is stored.
        int hashCode = (manifestFactory != null ? manifestFactory.hashCode() : 0) * 31;
        DataSource.Factory dataFactory = this.dataDataSourceFactory;
        int hashCode2 = (hashCode + (dataFactory != null ? dataFactory.hashCode() : 0)) * 31;
        DataSource.Factory variantFactory = this.variantDataSourceFactory;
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
    public DataSourceFactoryHolder(DataSource.Factory manifestDataSourceFactory, DataSource.Factory dataDataSourceFactory, DataSource.Factory variantDataSourceFactory) {
        this.manifestDataSourceFactory = manifestDataSourceFactory;
        this.dataDataSourceFactory = dataDataSourceFactory;
        this.variantDataSourceFactory = variantDataSourceFactory;
    }

    public final DataSource.Factory getManifestDataSourceFactory() {
        return this.manifestDataSourceFactory;
    }

    public final void setManifestDataSourceFactory(DataSource.Factory factory) {
        this.manifestDataSourceFactory = factory;
    }

    public final DataSource.Factory getDataDataSourceFactory() {
        return this.dataDataSourceFactory;
    }

    public final void setDataDataSourceFactory(DataSource.Factory factory) {
        this.dataDataSourceFactory = factory;
    }

    public final DataSource.Factory getVariantDataSourceFactory() {
        return this.variantDataSourceFactory;
    }

    public final void setVariantDataSourceFactory(DataSource.Factory factory) {
        this.variantDataSourceFactory = factory;
    }
}
