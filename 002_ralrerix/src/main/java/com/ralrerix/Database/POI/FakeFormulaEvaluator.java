/*
 * Stands in for POI's FormulaEvaluator where only a formula's stored result is needed. The two
 * evaluateFormulaCell methods return the cell's cached result type, as a code or as a CellType,
 * and every other method throws UnsupportedOperationException. It computes nothing and holds no
 * fields, so one instance can be shared, as EventWorkbook does.
 */
package com.ralrerix.Database.POI;

import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.FormulaEvaluator;

public class FakeFormulaEvaluator implements FormulaEvaluator {

    @Override
    public void clearAllCachedResultValues() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void notifySetFormula(Cell arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void notifyDeleteCell(Cell cell) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CellValue evaluate(Cell cell) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int evaluateFormulaCell(Cell cell) {
        // A formula cell whose cached result is text returns CellType.STRING's code; any
        // non-formula cell, even a plain number, throws RuntimeException.
        if (cell.getCellTypeEnum() == CellType.FORMULA) {
            return cell.getCachedFormulaResultTypeEnum().getCode();
        } else {
            throw new RuntimeException("FakeFormulaEvaluator.evaluateFormulaCell is called, but the input cell type is not Formula!");
        }
    }

    public CellType evaluateFormulaCellEnum(Cell cell) {
        // Same rule as evaluateFormulaCell, but returns the CellType itself; its error message
        // also names evaluateFormulaCell.
        if (cell.getCellTypeEnum() == CellType.FORMULA) {
            return cell.getCachedFormulaResultTypeEnum();
        } else {
            throw new RuntimeException("FakeFormulaEvaluator.evaluateFormulaCell is called, but the input cell type is not Formula!");
        }
    }

    @Override
    public Cell evaluateInCell(Cell arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setupReferencedWorkbooks(Map<String, FormulaEvaluator> arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setIgnoreMissingWorkbooks(boolean arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void evaluateAll() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void notifyUpdateCell(Cell arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDebugEvaluationOutputForNextEval(boolean arg0) {
        throw new UnsupportedOperationException();
    }
}
