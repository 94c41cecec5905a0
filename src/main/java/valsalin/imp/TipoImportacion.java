/*
 * Names which sheet kind ImportForm has loaded, where NIGUNO means none.
 */
package valsalin.imp;

public enum TipoImportacion {
    NIGUNO,
    CLIENTES,
    CREDITOS,
    AHORROS;
}
