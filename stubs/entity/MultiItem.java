// Stands for the outside adapter library's multi-type item: an item that reports its view type (same type as u.c_2).
package entity;

import u.c_2;

public interface MultiItem extends c_2 {
}
