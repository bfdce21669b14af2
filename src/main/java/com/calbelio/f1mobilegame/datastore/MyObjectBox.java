/*
 * Builds the ObjectBox model and the store builder for both entities. getModel describes each
 * entity and its properties with their ids, then serializes the model to bytes. builder passes
 * those bytes to a BoxStoreBuilder and registers each entity's metadata instance. The ids here
 * must agree with __ENTITY_ID and the Property ids in the metadata classes; otherwise the stored
 * schema and the cursors would disagree.
 */
package com.calbelio.f1mobilegame.datastore;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.EntityFlags;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

public class MyObjectBox {
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(DownloadLocalDataBean_.__INSTANCE);
        builder.entity(SearchKeywordsDataBean_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Last entity id 2 is the highest entity id in use, taken by SearchKeywordsDataBean. No
        // indexes or relations are declared, so those last ids stay 0.
        modelBuilder.lastEntityId(2, 8596567655965868891L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);
        buildEntityDownloadLocalDataBean(modelBuilder);
        buildEntitySearchKeywordsDataBean(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntityDownloadLocalDataBean(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DownloadLocalDataBean");
        // Last property id 6 belongs to totalSize, the highest property id in this entity.
        entityBuilder.id(1, 871534060213821367L).lastPropertyId(6, 8868528717714854901L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        // These ids must equal the property ids in DownloadLocalDataBean_. id and totalSize share
        // type Long, and both hold long values.
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", PropertyType.Long).id(1, 2194273847467655805L);
        propertyBuilder.flags(PropertyFlags.ID);
        entityBuilder.property("icon", PropertyType.String).id(2, 6415630243851170929L);
        entityBuilder.property("packageName", PropertyType.String).id(3, 2305749667978074843L);
        entityBuilder.property("name", PropertyType.String).id(4, 6543105289129076253L);
        entityBuilder.property("gameId", PropertyType.Int).id(5, 4561269392949796570L);
        propertyBuilder = entityBuilder.property("totalSize", PropertyType.Long).id(6, 8868528717714854901L);
        // totalSize is marked non-primitive because the field is a boxed Long rather than a long.
        propertyBuilder.flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.entityDone();
    }

    private static void buildEntitySearchKeywordsDataBean(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SearchKeywordsDataBean");
        // Last property id 2 belongs to keywords, the highest property id in this entity.
        entityBuilder.id(2, 8596567655965868891L).lastPropertyId(2, 1207340794469892197L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", PropertyType.Long).id(1, 7318695296821494051L);
        propertyBuilder.flags(PropertyFlags.ID);
        entityBuilder.property("keywords", PropertyType.String).id(2, 1207340794469892197L);
        entityBuilder.entityDone();
    }
}
