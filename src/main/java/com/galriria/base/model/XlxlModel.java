package com.galriria.base.model;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.From;
import com.galriria.base.CommonUtils;
import com.galriria.base.ModelReflection;
import com.galriria.base.helper.JsonHelper;
import com.galriria.base.helper.Logger;
import com.galriria.base.helper.Pref;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Base model for synced rows. Setters record changed field names, and saveChanges merges only
 * those into the stored row with the same remoteId.
 */
public abstract class XlxlModel extends Model implements Pref.Rememberable, Serializable {
  protected static final String COLUMN_ID = "Id";
  protected static final String FIELD_ID = "mId";

  protected static final String COLUMN_MARKER = "marker";
  protected static final String COLUMN_REMOTE_ID = "remoteId";
  protected static final String COLUMN_UPDATEDAT = "updatedAt";

  protected static final int MARKER_NORMAL = 0;
  protected static final int MARKER_LAST = 1;

  protected static String simpleNameOf(Class<?> c) {
    return c.getSimpleName();
  }

  /**
   * With REPLACE on conflict, saving a row whose remoteId already exists replaces that row instead
   * of failing.
   */
  @Column(name = COLUMN_REMOTE_ID, unique = true, index = true,
      onUniqueConflict = Column.ConflictAction.REPLACE)
  protected String remoteId;
  @Column(name = COLUMN_MARKER)
  protected int marker;

  @Column(name = COLUMN_UPDATEDAT)
  protected long updatedAt;

  /**
   * This is not persisted in database. The names of the changed fields are stored here; they are
   * used by the {@link #mergeUpdatesFrom(XlxlModel)} action.
   */
  private transient Set<String> tobeUpdatedFields;

  /**
   * Parses the remote ID as a number, or returns 0 if it is not numeric.
   */
  public long remoteIdAsLong() {
    // Long.parseLong throws on null or text, so both give 0. For example "42" gives 42 and "abc"
    // gives 0, which cannot be told apart from a real "0".
    long result = 0;
    try {
      result = Long.parseLong(remoteId);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Get the remote ID of this model.
   */
  public String getRemoteId() {
    return remoteId;
  }

  @SuppressWarnings("unchecked")
  public <M extends XlxlModel> M setRemoteId(String remoteId) {
    this.remoteId = remoteId;
    // The tracked name must match the Java field name, because mergeUpdatesFrom looks it up with
    // findField. "remoteId" and "marker" are both column and field names.
    return trackUpdatedField(COLUMN_REMOTE_ID);
  }

  public long getUpdatedAt() {
    return updatedAt;
  }

  public int getMarker() {
    return marker;
  }

  @SuppressWarnings("unchecked")
  public <M extends XlxlModel> M setMarker(int marker) {
    this.marker = marker;
    return trackUpdatedField(COLUMN_MARKER);
  }

  @Override
  public String toString() {
    return JsonHelper.getGson().toJson(this);
  }

  /**
   * Test whether the models are the same entity.
   *
   * @return True if the compared object has the same remote ID or the same local ID, false otherwise
   */
  public boolean isSameAs(XlxlModel that) {
    return that != null && ((remoteId != null && ModelReflection.equal(remoteId, that.remoteId)) ||
        (getId() != null && ModelReflection.equal(getId(), that.getId())));
  }

  public boolean isRemoteId(String id) {
    return ModelReflection.equal(this.remoteId, id);
  }

  /**
   * Directly copy all field values from one model to the other. The copy is flat and shallow, which is
   * to say nested objects will be shared between the original object and the copied.
   */
  @SuppressWarnings("unchecked")
  public <M extends XlxlModel> M copyFieldsFrom(XlxlModel model) {
    if (model != null) {
      // Fields are listed from this object's class and read from the source, so the source must
      // declare every one of them.
      for (Field field : ModelReflection.getFields(getClass())) {
        ModelReflection.setField(this, field, ModelReflection.getFieldValue(model, field));
      }
    }
    return (M) this;
  }

  /**
   * Copy the object fields that had changes to this model.
   */
  @SuppressWarnings("unchecked")
  public <M extends XlxlModel> M mergeUpdatesFrom(XlxlModel model) {
    // The source must not be null. Only fields tracked on the source are copied, each is tracked
    // again on this object, and the source keeps its own tracked set.
    if (model.tobeUpdatedFields != null) {
      for (String field: model.tobeUpdatedFields) {
        setFieldValue(field, ModelReflection.readField(model, field));
      }
    }
    return (M) this;
  }

  @SuppressWarnings("unchecked")
  public <M extends XlxlModel> M setValues(Map<String, Object> values) {
    if (values != null) {
      for (String field : values.keySet()) {
        // Every key is tracked as updated. Keys that name no field are skipped.
        setFieldValue(field, values.get(field));
      }
    }
    return (M) this;
  }

  // ---------------------------------------------------------------------
  // Persist methods
  // ---------------------------------------------------------------------
  public boolean isSaved() {
    Long persistedId = getId();
    // The local ID is set only by save(), so null or a value of 0 or less means the row was never
    // stored.
    return persistedId!= null && persistedId > 0;
  }

  public boolean hasRemoteId() {
    return remoteId != null;
  }

  public boolean isStored() {
    // Without a remoteId only a local save counts: "is null" would match any row with no remote ID.
    return isSaved() || (hasRemoteId() && QueryBuilder.findByRemoteId(getClass(), remoteId) != null);
  }

  /**
   * @return The local database ID of this object if it is saved; otherwise the ID of the stored
   *          object with the same remote ID, or 0 if there is none.
   */
  public long resolveId() {
    long id = 0;
    if (isSaved()) {
      id = getId();
    } else if (hasRemoteId()) {
      // Only Id is selected. Like every select here, results are ordered by updatedAt desc, so the
      // most recently updated match wins.
      XlxlModel existing = QueryBuilder.newSelect(COLUMN_ID).from(getClass())
          .where(COLUMN_REMOTE_ID).equalTo(remoteId).executeOne();
      if (existing != null)
        return existing.getId();
    }
    return id;
  }

  /**
   * @return This object if it is saved locally; otherwise the stored object with the same remote ID,
   *    or null if it has no remote ID.
   */
  @SuppressWarnings("unchecked")
  public <M extends XlxlModel> M reload() {
    // A saved object is returned as it is, not re-read from the database.
    return isSaved() ? (M) this : hasRemoteId() ? (M) QueryBuilder.findByRemoteId(getClass(), remoteId) : null;
  }

  /**
   * Find a local object of the given type whose column named after this class holds the local ID
   * of this object.
   */
  public <M extends XlxlModel> M findLocal(Class<M> type) {
    // The column is named after this class's simple name. For example, class Order looks up column
    // "Order" equal to this ID.
    return isSaved() ? QueryBuilder.findBy(type, modelSimpleName(), getId()) : null;
  }

  /**
   * Find local objects that refers current object. The result list is ordered by update time.
   */
  public <M extends XlxlModel> List<M> findAllLocal(Class<M> type) {
    return isSaved() ? QueryBuilder.findAllBy(type, modelSimpleName(), getId()) : null;
  }

  /**
   * Find the object of the given type that the stored row of this object refers to, by the local ID.
   */
  public <M extends XlxlModel> M findReferenced(Class<M> clazz) {
    // Select from clazz where Id = (select <clazz simple name> from this table where Id = this
    // ID). This table must have a column named after clazz.
    return isSaved() ? queryWhereEquals(clazz, COLUMN_ID, simpleNameOf(clazz), COLUMN_ID, getId()).executeSingle() : null;
  }

  /**
   * Like {@link #findLocal(Class)}, but looks up this object by its remote ID if it is not saved.
   */
  public <M extends XlxlModel> M findOneByAnyId(Class<M> clazz) {
    // The subquery selects this row's Id by remoteId, and the outer query matches it against the
    // column named after this class.
    return isSaved() ? findLocal(clazz) : hasRemoteId() ? queryWhereEquals(clazz,
        modelSimpleName(), COLUMN_ID, COLUMN_REMOTE_ID, remoteId).executeSingle() : null;
  }

  /**
   * Like {@link #findAllLocal(Class)}, but looks up this object by its remote ID if it is not saved.
   */
  public <M extends XlxlModel> List<M> findAllByAnyId(Class<M> clazz) {
    return isSaved() ? findAllLocal(clazz):
        hasRemoteId() ? queryWhereEquals(clazz,
            modelSimpleName(), COLUMN_ID, COLUMN_REMOTE_ID, remoteId).execute() : null;
  }

  /**
   * Like {@link #findReferenced(Class)}, but looks up this object by its remote ID if it is not saved.
   */
  public <M extends XlxlModel> M findOneByLocalOrRemote(Class<M> clazz) {
    return isSaved() ? findReferenced(clazz) : hasRemoteId() ? queryWhereEquals(clazz, COLUMN_ID,
        simpleNameOf(clazz), COLUMN_REMOTE_ID, remoteId).executeSingle() : null;
  }

  /**
   * Save the tracked changes of the object. If the object is already saved locally, it is updated in
   * the local database; otherwise the changes are merged into the stored object with the same
   * {@link #remoteId}, or into a new instance if there is none, which is then saved.
   */
  @SuppressWarnings("unchecked")
  public <M extends XlxlModel> M saveChanges() {
    // Nothing is written unless a field was tracked since the last commit.
    if (CommonUtils.hasElements(tobeUpdatedFields)) {
      if (isSaved()) {
        Logger.debugWithFixedTag("Updating a local model.");
        /*
         * Commit any local changes.
         */
        commitChanges();
      } else {
        Logger.debugWithFixedTag("Updating a remote model.");
        /*
         * Look up the stored model with the same remoteId as this object; without a remoteId no
         * stored model is the same, so a new one is saved.
         */
        XlxlModel master = hasRemoteId() ? QueryBuilder.findByRemoteId(getClass(), remoteId) : null;
        if (master == null) {
          master = ModelReflection.newInstance(getClass());
        }
        /*
         * Transfer any update fields to the master and save it.
         */
        master.mergeUpdatesFrom(this).commitChanges();
        /*
         * Update the update timestamp.
         */
        this.updatedAt = master.updatedAt;
      }
    }
    return (M) this;
  }

  /**
   * Save the changes on a new thread.
   */
  public <M extends XlxlModel> M saveAsync() {
    // One new thread per call, outside any transaction. Changes tracked meanwhile can be saved or
    // missed depending on timing.
    new Thread(new AsyncSaveTask(this)).start();
    return (M) this;
  }

  public XlxlModel restorePref() {
    return Pref.reload(this);
  }

  public XlxlModel rememberPref() {
    Pref.save(this);
    return this;
  }

  @Override
  public Pref.Rememberable snapshot() {
    // A snapshot stores this object in preferences, and reset reads it back.
    return rememberPref();
  }

  @Override
  public Pref.Rememberable reset() {
    return restorePref();
  }

  /**
   * @return The class name of this model.
   */
  @Override
  public String getKey() {
    // All instances of one class share this key, so a later remember overwrites an earlier one.
    return getClass().getName();
  }

  // ---------------------------------------------------------------------
  // Marker methods
  // ---------------------------------------------------------------------
  public <M extends XlxlModel> M markNormal() {
    // setMarker always tracks a field, so this always writes.
    return setMarker(MARKER_NORMAL).saveChanges();
  }

  public <M extends XlxlModel> M markLast() {
    return setMarker(MARKER_LAST).saveChanges();
  }

  @SuppressWarnings("unchecked")
  public <M extends XlxlModel> M markAsOnlyLast() {
    // In one transaction, so clearing the other last markers and marking this one commit together
    // or not at all.
    QueryBuilder.runInTransaction(new MarkLastTask(this, getClass()));

    return (M) this;
  }

  // --------------------------------------------------------------------
  // Internal methods that should not be used outside.
  // --------------------------------------------------------------------

  /**
   * Stamps the update time, saves this object locally and clears the tracked fields.
   */
  @SuppressWarnings("unchecked")
  protected <M extends XlxlModel> M commitChanges() {
    // The timestamp is set before save() so that the stored row carries it. The tracked set must
    // be non-null here, because it is dereferenced.
    updatedAt = System.currentTimeMillis();
    save();
    tobeUpdatedFields.clear();
    tobeUpdatedFields = null;
    return (M) this;
  }

  /**
   * Only fields that are tracked as "updated" will be merged to the master object when the current
   * object is saved into local device.
   */
  @SuppressWarnings("unchecked")
  protected <M extends XlxlModel> M trackUpdatedField(String field) {
    if (tobeUpdatedFields == null) {
      // A concurrent sorted set. Duplicate names collapse, and adding during iteration from
      // another thread does not throw.
      tobeUpdatedFields = new ConcurrentSkipListSet<>();
    }
    tobeUpdatedFields.add(field);
    return (M) this;
  }

  protected XlxlModel setFieldValue(String fieldName, Object value) {
    Field field = ModelReflection.findField(this, fieldName);
    if (field != null) {
      // The field's own name is tracked, not the name passed in.
      ModelReflection.setField(this, field, value).
          trackUpdatedField(field.getName());
    }
    return this;
  }

  protected String tableName() {
    return Cache.getTableName(getClass());
  }

  protected String modelSimpleName() {
    return simpleNameOf(getClass());
  }

  /**
   * SELECT *
   * FROM ${clazz}
   * WHERE ${receiverColumn} = (
   *  SELECT ${selectedColumn}
   *  FROM ${this table}
   *  WHERE ${thisColumn} = ${thisValue}
   * )
   */
  private <M extends XlxlModel> From queryWhereEquals(Class<M> clazz, String receiverColumn, String
      selectedColumn, String thisColumn, Object thisValue) {
    // Column and table names are put into the SQL text as they are, so they must be fixed
    // identifiers. Only thisValue is bound as an argument.
    return QueryBuilder.newSelect().from(clazz).whereWithArgs(
        CommonUtils.join(" ", receiverColumn, "=(select", selectedColumn,
        "from", tableName(), "where", thisColumn, "=?)"), thisValue);
  }
}
