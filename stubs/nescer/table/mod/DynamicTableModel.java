/* Stand-in for the maker's nescer library: editable table of objects, each row with a DataState; new, edited and removed rows are saved through the row class's JpaController. */
package nescer.table.mod;

import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.Query;
import javax.swing.table.AbstractTableModel;

import nescer.table.ant.DisplayEnum;
import nescer.table.ant.DisplayName;
import nescer.table.enu.DataState;
import nescer.table.utl.DataBaseManager;

/**
 * Modelo de tabla dinamica. Las columnas las fija la subclase (columnNames, columnTitles), o se
 * toman de los campos de la entidad marcados con @DisplayName: el nombre del campo en columnNames
 * y el titulo en columnTitles. Estados: NONE cargada, EMPTY fila en blanco para ingresar, NEW por
 * crear, UPDATE por modificar; las filas quitadas se eliminan al guardar.
 */
public class DynamicTableModel extends AbstractTableModel {

    protected List<StructTable> dataList = new ArrayList<>();
    protected String[] columnNames = new String[0];
    protected String[] columnTitles = new String[0];

    private Class<?> varClass;
    private DataBaseManager dataBaseManager;
    //Filas fijas: no se agrega la fila en blanco automaticamente
    private boolean fixedRows;
    private String idKey;
    private boolean readOnly;
    //Campos de la entidad por columna (solo con @DisplayName)
    private Field[] campos;
    private final Map<String, Object> parameterFields = new LinkedHashMap<>();
    private final List<Object> deleteList = new ArrayList<>();

    public DynamicTableModel() {
    }

    //Columnas tomadas de los campos con @DisplayName
    public DynamicTableModel(Class varClass, DataBaseManager dbm) {
        setVarList(varClass, dbm, false);
        List<Field> lista = new ArrayList<>();
        for (Field campo : varClass.getDeclaredFields()) {
            if (campo.isAnnotationPresent(DisplayName.class)) {
                campo.setAccessible(true);
                lista.add(campo);
            }
        }
        campos = lista.toArray(new Field[0]);
        columnNames = new String[campos.length];
        columnTitles = new String[campos.length];
        for (int i = 0; i < campos.length; i++) {
            columnNames[i] = campos[i].getName();
            columnTitles[i] = campos[i].getAnnotation(DisplayName.class).displayName();
        }
    }

    public void setVarList(Class varClass, DataBaseManager dbm, boolean fixedRows) {
        this.varClass = varClass;
        this.dataBaseManager = dbm;
        this.fixedRows = fixedRows;
    }

    public void setIdKey(String idKey) {
        this.idKey = idKey;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    //Valor por defecto de un campo en cada fila en blanco que se agregue
    public void setParameterField(String field, Object value) {
        parameterFields.put(field, value);
    }

    //Carga todos los registros de la entidad
    public void cargarDatos() {
        if (dataBaseManager != null && varClass != null) {
            cargarDatos(dataBaseManager.getEntityManager().createQuery("SELECT o FROM " + varClass.getSimpleName() + " o"));
        }
    }

    public void cargarDatos(Query qr) {
        clearData();
        for (Object object : qr.getResultList()) {
            dataList.add(new StructTable(object, DataState.NONE, null));
        }
        fireTableDataChanged();
        if (!fixedRows) {
            agregarFilaVacia();
        }
    }

    public void clearData() {
        dataList.clear();
        deleteList.clear();
        fireTableDataChanged();
    }

    public void addRow(Object object) {
        addRow(object, DataState.NONE);
    }

    public void addRow(Object object, DataState state) {
        addRow(object, state, null);
    }

    public void addRow(Object object, DataState state, String filtro) {
        if (state == DataState.EMPTY) {
            for (Map.Entry<String, Object> parametro : parameterFields.entrySet()) {
                escribirCampo(object, buscarCampo(object.getClass(), parametro.getKey()), parametro.getValue());
            }
        }
        dataList.add(new StructTable(object, state, filtro));
        fireTableRowsInserted(dataList.size() - 1, dataList.size() - 1);
    }

    //Las filas cargadas (NONE o UPDATE) se eliminan al guardar; NEW y EMPTY solo se quitan
    public void removeRow(int row) {
        StructTable data = dataList.get(row);
        if (data.getState() == DataState.NONE || data.getState() == DataState.UPDATE) {
            deleteList.add(data.getObject());
        }
        dataList.remove(row);
        fireTableRowsDeleted(row, row);
    }

    //Marca la fila editada; una fila en blanco pasa a nueva y se agrega otra en blanco
    public void setUpdate(int row) {
        StructTable data = dataList.get(row);
        if (data.getState() == DataState.NONE) {
            data.setState(DataState.UPDATE);
        } else if (data.getState() == DataState.EMPTY) {
            data.setState(DataState.NEW);
            if (!fixedRows) {
                agregarFilaVacia();
            }
        }
    }

    //Crea las filas NEW, modifica las UPDATE y elimina las quitadas
    public void Save() {
        JpaController controller = getJpaController();
        if (controller == null) {
            return;
        }
        for (Object object : deleteList) {
            Object id = getId(object);
            if (id != null) {
                controller.destroy(id);
            }
        }
        deleteList.clear();
        for (StructTable data : dataList) {
            if (data.getState() == DataState.NEW) {
                controller.create(data.getObject());
                data.setState(DataState.NONE);
            } else if (data.getState() == DataState.UPDATE) {
                controller.edit(data.getObject());
                data.setState(DataState.NONE);
            }
        }
    }

    //Objetos de las filas, sin la fila en blanco
    public <T> List<T> getDataList() {
        List<T> lista = new ArrayList<>();
        for (StructTable data : dataList) {
            if (data.getState() != DataState.EMPTY) {
                lista.add((T) data.getObject());
            }
        }
        return lista;
    }

    public Object getRow(int row) {
        return dataList.get(row).getObject();
    }

    @Override
    public int getRowCount() {
        return dataList.size();
    }

    @Override
    public int getColumnCount() {
        return columnNames == null ? 0 : columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        if (columnTitles != null && column >= 0 && column < columnTitles.length) {
            return columnTitles[column];
        }
        return "";
    }

    @Override
    public Class<?> getColumnClass(int column) {
        if (campos == null) {
            return Object.class;
        }
        DisplayEnum enumerador = campos[column].getAnnotation(DisplayEnum.class);
        if (enumerador != null) {
            return enumerador.enumClass();
        }
        return MethodType.methodType(campos[column].getType()).wrap().returnType();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        if (campos == null) {
            return !readOnly;
        }
        return !readOnly && campos[column].getAnnotation(DisplayName.class).edit();
    }

    @Override
    public Object getValueAt(int row, int column) {
        if (campos == null) {
            return null;
        }
        Object value;
        try {
            value = campos[column].get(dataList.get(row).getObject());
        } catch (IllegalAccessException ex) {
            Logger.getLogger(DynamicTableModel.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
        DisplayEnum enumerador = campos[column].getAnnotation(DisplayEnum.class);
        if (enumerador != null && value instanceof Number) {
            //El codigo se muestra como la constante con ese getValue()
            for (Object constante : enumerador.enumClass().getEnumConstants()) {
                if (value.equals(convertir(getCodigo(constante), value.getClass()))) {
                    return constante;
                }
            }
            return null;
        }
        return value;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        if (campos == null) {
            return;
        }
        if (value instanceof Enum && campos[column].isAnnotationPresent(DisplayEnum.class)) {
            value = getCodigo(value);
        }
        escribirCampo(dataList.get(row).getObject(), campos[column], value);
        setUpdate(row);
        fireTableCellUpdated(row, column);
    }

    private void agregarFilaVacia() {
        try {
            addRow(varClass.getDeclaredConstructor().newInstance(), DataState.EMPTY);
        } catch (ReflectiveOperationException | RuntimeException ex) {
            Logger.getLogger(DynamicTableModel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //Controlador de la clase que da el administrador; sin uno no se guarda nada
    private JpaController getJpaController() {
        if (dataBaseManager == null || varClass == null) {
            return null;
        }
        return dataBaseManager.getJpaController(varClass);
    }

    //Id de la fila: el campo idKey, o el id de la entidad
    private Object getId(Object object) {
        Field campo = idKey == null ? null : buscarCampo(object.getClass(), idKey);
        if (campo != null) {
            try {
                return campo.get(object);
            } catch (IllegalAccessException ex) {
                Logger.getLogger(DynamicTableModel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return dataBaseManager.getEntityManager().getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(object);
    }

    private static Field buscarCampo(Class<?> clase, String nombre) {
        for (Class<?> c = clase; c != null; c = c.getSuperclass()) {
            try {
                Field campo = c.getDeclaredField(nombre);
                campo.setAccessible(true);
                return campo;
            } catch (NoSuchFieldException ex) {
                //Se busca en la superclase
            }
        }
        return null;
    }

    private static void escribirCampo(Object object, Field campo, Object value) {
        if (campo == null) {
            return;
        }
        try {
            campo.set(object, convertir(value, campo.getType()));
        } catch (IllegalAccessException | IllegalArgumentException ex) {
            Logger.getLogger(DynamicTableModel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //Convierte un valor (texto o numero) al tipo del campo, con su valueOf(String)
    private static Object convertir(Object value, Class<?> tipo) {
        Class<?> clase = MethodType.methodType(tipo).wrap().returnType();
        if (value == null || clase.isInstance(value)) {
            return value;
        }
        String texto = value.toString().trim();
        if (texto.isEmpty()) {
            return null;
        }
        try {
            return clase.getMethod("valueOf", String.class).invoke(null, texto);
        } catch (ReflectiveOperationException | RuntimeException ex) {
            return value;
        }
    }

    //Codigo entero de una constante de enumerador (su getValue())
    private static Object getCodigo(Object constante) {
        try {
            return constante.getClass().getMethod("getValue").invoke(constante);
        } catch (ReflectiveOperationException ex) {
            return ((Enum) constante).ordinal();
        }
    }
}
