// Stands in for the host application's client API: a data table read from a CSV file whose
// first row holds the column labels and whose other rows hold numbers.
package star.common;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;

public class Table extends NamedObject {
  private final String[] _labels;
  private final TableData _data;

  public Table(ClientServerObjectKey key, File csv) throws IOException {
    super(key);
    List<String> lines = Files.readAllLines(csv.toPath());
    lines.removeIf(String::isBlank);
    _labels = lines.get(0).trim().split("\\s*,\\s*");
    double[][] series = new double[_labels.length][lines.size() - 1];
    for (int row = 1; row < lines.size(); row++) {
      String[] cells = lines.get(row).trim().split("\\s*,\\s*");
      for (int col = 0; col < _labels.length; col++) {
        series[col][row - 1] = Double.parseDouble(cells[col]);
      }
    }
    _data = new TableData(series);
    setPresentationName(csv.getName().replaceFirst("\\.[^.]*$", ""));
  }

  public int getNumColumns() {
    return _labels.length;
  }

  public int getNumRows() {
    return _data.getLength();
  }

  public String getTableColumnLabel(int col) {
    return _labels[col];
  }

  public TableData getSeriesData() {
    return _data;
  }
}
